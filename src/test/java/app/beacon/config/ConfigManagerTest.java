/*
 * Runs a local HTTP server whose "/byappkey" handler records each posted body and answers with a
 * status and body the test sets. BeaconReporter.endpoint points at that server, so ConfigManager's
 * fetch reaches it. The test fetches twice: first a success with two entries, then a 500 failure.
 * It then checks the posted form, what the config listeners received and what the event listeners
 * received.
 */
package app.beacon.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** One config fetch: the form it posts, the entries it keeps, a failure told to the event listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigManagerTest {
    private HttpServer server;
    /**
     * These fields are atomics because the server handler runs on the server's own thread while
     * the test thread sets and reads them.
     */
    private final AtomicInteger status = new AtomicInteger(200);
    private final AtomicReference<String> answer = new AtomicReference<>();
    private final AtomicReference<String> posted = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/byappkey", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                // The whole request body is read before responding, and posted keeps it as UTF-8
                // text for the form assertions.
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                posted.set(buf.toString("UTF-8"));
            }
            // answer must be set before each fetch; otherwise get() is null and the handler fails.
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent so the client reads exactly this many bytes.
            exchange.sendResponseHeaders(status.get(), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        BeaconReporter.endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The endpoint is reset so later tests do not post to a stopped server.
        BeaconReporter.endpoint = "";
    }

    @Test
    public void fetchKeepsEntriesAndReportsFailures() {
        ConfigManager.ConfigOptions opts = new ConfigManager.ConfigOptions();
        opts.appKey = "key1";
        opts.secret = "s";
        opts.extras.put("school", "dl");
        ConfigManager manager = new ConfigManager(opts, null);
        final List<String> updates = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        // Each update is flattened to "key=value;" pairs, e.g. "a=1;b=2;", so the two calls can be
        // compared as one string.
        manager.configListeners.add(entries -> {
            StringBuilder sb = new StringBuilder();
            for (ConfigManager.ConfigEntry e : entries) {
                sb.append(e.key).append('=').append(e.value).append(';');
            }
            updates.add(sb.toString());
        });
        manager.eventListeners.add(e -> events.add(e.key + ":" + e.value));

        answer.set("{\"result\":[{\"key\":\"a\",\"value\":\"1\"},{\"key\":\"b\",\"value\":\"2\"}]}");
        ConfigManager.fetchByAppKey(manager, RuntimeEnvironment.getApplication());
        // The message argument shows the whole posted form when a field is missing.
        assertTrue(posted.get(), posted.get().contains("appKey=key1"));
        assertTrue(posted.get(), posted.get().contains("school=dl"));
        assertTrue(posted.get(), posted.get().contains("platform=Android"));

        // a failed fetch keeps the entries, tells the event listeners and still updates the listeners
        status.set(500);
        answer.set("down");
        ConfigManager.fetchByAppKey(manager, RuntimeEnvironment.getApplication());

        // The second update repeats the first because the failed fetch hands the kept entries to
        // the listeners again. The event carries status and body as "500:down".
        assertEquals("[a=1;b=2;, a=1;b=2;]", updates.toString());
        assertEquals("[500:down]", events.toString());
        // The manager's daemon thread is quit so it does not outlive the test.
        manager.daemonThread.quit();
    }
}
