/*
 * Tests the feedback package's HttpGetTask under Robolectric, using a JDK HttpServer on a free
 * loopback port. One test checks the URL built from a parameter map: the order of keys, an empty
 * value dropped, form encoding, and a sign parameter added only while FeedbackConfig.appSecret is
 * set. The other makes real requests: run reports progress and then the text to the callback,
 * fetch returns null after a failure that was tried twice, and without a callback fetch returns
 * the raw bytes. tearDown undoes the static secret and the server.
 */
package feedback.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.sdk.android.feedback.util.IWxCallback;
import com.sun.net.httpserver.HttpServer;

import crashdefend.feedback.FeedbackConfig;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The feedback SDK's GET: a url signed with the app secret, one retry, the answer to the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpGetTaskTest {
    /**
     * The server is kept in a field so that tearDown can stop it even when an assertion fails part
     * way through.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // appSecret is static, so leaving it set would sign URLs in later tests.
        FeedbackConfig.appSecret = null;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void urlIsSignedWithDeviceIdLast() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        // The map holds deviceId first, yet the URL lists a before it. The space in "d 1" comes
        // out as '+'.
        params.put("deviceId", "d 1");
        params.put("a", "1");
        // An empty value is left out of both URLs.
        params.put("empty", "");
        FeedbackConfig.appSecret = "sec";
        HttpGetTask signed = new HttpGetTask(params, null, "http://127.0.0.1/p");
        // HMAC-SHA1 of "a=1&deviceId=d 1" under "sec"
        assertEquals("http://127.0.0.1/p?a=1&deviceId=d+1&sign=e8902ef2c5a163f58c083c714932064fed81b64c", signed.url);

        FeedbackConfig.appSecret = null;
        HttpGetTask unsigned = new HttpGetTask(params, null, "http://127.0.0.1/p");
        // Without a secret the query string is the same, with no sign parameter.
        assertEquals("http://127.0.0.1/p?a=1&deviceId=d+1", unsigned.url);
    }

    @Test
    public void textGoesToCallbackAndFailureIsRetriedOnce() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            byte[] body = "line1\nline2".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            // The count of hits shows how many requests the failing path makes.
            hits.incrementAndGet();
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final List<String> heard = new ArrayList<>();
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                heard.add("ok:" + result[0]);
            }

            @Override
            public void onError(int code, String info) {
                heard.add("error:" + code);
            }

            @Override
            public void onProgress(int progress) {
                heard.add("progress:" + progress);
            }
        };

        HttpGetTask ok = new HttpGetTask(base + "/ok");
        ok.callback = callback;
        // run reports progress 0 and then the text as one string. "line1line2" shows that the line
        // break in the body does not reach the callback.
        ok.run();
        HttpGetTask missing = new HttpGetTask(base + "/missing");
        missing.callback = callback;
        // A 404 makes fetch return null. The callback hears error:404 just once, even though the
        // route was hit twice.
        assertNull(missing.fetch());

        // The two hits are the first attempt plus one retry.
        assertEquals(2, hits.get());
        assertEquals("[progress:0, ok:line1line2, error:404]", heard.toString());
        // without a callback the body comes back as bytes
        assertEquals("line1\nline2", new String(new HttpGetTask(base + "/ok").fetch(), StandardCharsets.UTF_8));
    }
}
