package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import app.api.AsyncTaskExecutor;
import app.api.HttpClientFactory;
import app.api.ServerApi;
import app.cas.cache.CasInfoHelper;
import app.common.widget.CustomToast;
import app.data.store.OrgDataCache;
import app.database.GlobalPrefs;
import app.database.LocalPrefs;
import app.prefs.AppPrefs;
import app.prefs.UserPrefs;
import app.skey.cache.SKeyInfoHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test support of the app's screens: a mounted storage card, a fresh backend stand-in per test with
 * fresh HTTP clients trusting it, the app's config server and cloud config pointing at it, and a
 * logged-in session of one of its accounts on demand.
 */
public class StandInRule extends ExternalResource {

    public BackendStandIn server;
    public WhistleApplication app;
    public BackendStore.Account account;
    /** What crashed on another thread during the test (the app's crash handler would end the JVM). */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Exception {
        // App code that writes files checks for mounted external storage first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 gives each test a free port; the data is read anew from the seed file.
        server = BackendStandIn.start(0, "stubs/server/backend-data.json");
        // The javax.net.ssl trust store properties are cleared again in after().
        server.trustInThisJvm();
        // Clients made for an earlier test trust that test's stand-in certificate only.
        HttpClientFactory.httpClient = null;
        HttpClientFactory.httpsClient = null;
        // Process-wide singletons would carry an earlier test's application, config answer, prefs
        // and picks, and its screens' broadcast receivers (never destroyed) with queued broadcasts.
        ServerApi.instance = null;
        ServerApi.cachedResponse = null;
        AppPrefs.instance = null;
        UserPrefs.instance = null;
        CasInfoHelper.cachedCasInfo = null;
        SKeyInfoHelper.cachedSKeyInfo = null;
        OrgDataCache.getInstance().clear();
        forgetBroadcasts();
        // RuntimeEnvironment gives each test a new application, which the static preference
        // helpers below would not pick up on their own.
        app = (WhistleApplication) RuntimeEnvironment.getApplication();
        // the preference helpers keep the application of the test that first loaded them
        LocalPrefs.app = app;
        GlobalPrefs.app = app;
        // This handler covers the whole JVM; the crashes it keeps are rethrown in after(), once
        // cleanup has run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            crashes.add(e);
        });
        // Set after ServerApi.instance is cleared, so it lands on the fresh instance getInstance
        // builds.
        ServerApi.getInstance().configUrl = server.baseUrl() + "/cloudwhistle/index.php";
        // the school config as the config route hands it out
        app.cloudConfig = WhistleUtils.gson.fromJson(server.schoolConfig("campus"), CloudConfig.class);
    }

    @Override
    protected void after() {
        // A request still running, or a task left on the app's worker thread, would run into the
        // next test (its main looper, its storage); each may hand the others more work.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTaskExecutor.executor;
        // At most five rounds: a drained request may post main-thread or worker work, and that
        // work may start new requests.
        for (int round = 0; round < 5; round++) {
            await(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
            // The latch counts down only after every task already queued on the worker has run.
            CountDownLatch worker = new CountDownLatch(1);
            app.workerHandler.post(worker::countDown);
            try {
                worker.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Stops once the main looper has nothing due and no request runs; after five rounds it
            // goes on anyway.
            if (shadowOf(Looper.getMainLooper()).isIdle() && requests.getActiveCount() == 0) {
                break;
            }
        }
        // Receivers registered during this test are dropped before the server they talk to stops.
        forgetBroadcasts();
        server.stop();
        // Cleared so the next test's trust setup starts from no trust store.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        // Thrown only after the server has stopped and the properties are cleared, so a crash does
        // not leave them for the next test.
        if (!crashes.isEmpty()) {
            throw new AssertionError("crashed on another thread", crashes.get(0));
        }
    }

    private static void forgetBroadcasts() {
        try {
            // LocalBroadcastManager keeps its singleton in this private static field; clearing it
            // makes getInstance build a new one without old receivers. Renaming the field in the
            // library breaks this lookup.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public BackendStore store() {
        return server.store();
    }

    /** Logs the account in at the stand-in and makes it the app's session user. */
    public UserBean logIn(String studentNumber) {
        BackendStore store = server.store();
        account = store.accountByStudentNumber(studentNumber);
        UserBean user = WhistleUtils.gson.fromJson(store.userCopy(account), UserBean.class);
        // The session key from openSession serves as both verify and skey.
        user.setVerify(store.openSession(account));
        // a login's user info carries the session key too
        user.setSkey(user.getVerify());
        app.updateUserSession(user);
        return user;
    }

    /** The text of the toast shown last (the app's toasts share one instance). */
    public static String toast() {
        return CustomToast.instance.textView.getText().toString();
    }

    /** Runs main-thread work until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        // A 20-second wall-clock limit; the condition is checked after each idle, so a condition
        // already true returns after one pass.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within 20 s");
            }
            try {
                // Gives request threads time to answer before the main looper is idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
