/*
 * Runs ServerApi over real HTTPS against one BackendStandIn that the whole class shares. setUp
 * builds the application the network layer reads and clears the static ServerApi, its cached
 * response and the HttpClientFactory clients, so each test starts with new clients. A test then
 * loads the cloud config, puts the school into app.cloudConfig, logs in over the login route to
 * get a session user, and calls setClientId. Every call reports back through a callback, so each
 * helper stores the task in an AtomicReference, and await runs the main looper until that
 * reference is set.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.fenvolix.school.BranchApplication;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.BackendStandIn;

/**
 * ServerApi over real HTTP(S) against the backend stand-in: the cloud config comes from the
 * stand-in's config routes as at app start, then requests go to the url_main_server it gives.
 */
@RunWith(RobolectricTestRunner.class)
// TLS through the JDK, which honours the trust store that holds the stand-in's certificate.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServerApiTest {

    private static BackendStandIn server;

    private WhistleApplication app;
    private ServerApi api;

    @BeforeClass
    public static void startServer() throws Exception {
        // The same server instance serves every test of the class, started once before any of
        // them.
        server = BackendStandIn.start(0, "stubs/server/backend-data.json");
        server.trustInThisJvm();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // The trust-store properties apply to the whole JVM; clearing them keeps them from
        // reaching test classes that run later in the same JVM.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    @Before
    public void setUp() {
        // The manifest's application class, set up as its onCreate would for the network layer.
        final BranchApplication branch = new BranchApplication();
        // getApplicationContext is overridden so that code going from any context to the
        // application reaches branch, not Robolectric's own application.
        Context base = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return branch;
            }
        };
        // Application.attach is not public, so it is called by reflection; it gives branch the
        // base context through which its resources and system services are read.
        ReflectionHelpers.callInstanceMethod(Application.class, branch, "attach",
                ClassParameter.from(Context.class, base));
        WhistleApplication.instance = branch;
        branch.appHelper = branch.createAppHelper();
        app = branch;
        // These are static, so without this reset a client, a response or an instance from an
        // earlier test would carry over into this one.
        ServerApi.instance = null;
        ServerApi.cachedResponse = null;
        HttpClientFactory.httpClient = null;
        HttpClientFactory.httpsClient = null;
        api = ServerApi.getInstance();
        // What the app reads from its bundled config asset and its build's ENVIRONMENT meta-data.
        api.configUrl = server.baseUrl() + "/cloudwhistle/index.php";
        api.environment = "release";
    }

    @Test
    public void cloudConfigThenRequestsGoToItsMainServer() {
        DataObject<?> config = loadCloudConfig("campus");
        assertTrue(config.isOk());
        CloudConfig school = ((GetSchoolCloudConfigResultBean) config.getData()).getItems().get(0);
        assertEquals("示例学院", school.getName());
        assertEquals(server.mainServerUrl(), school.getUrl_main_server());
        // Later requests go to this school's url_main_server, so it has to be set before logIn.
        app.cloudConfig = school;

        logIn("20230001", "stu#2023");
        final AtomicReference<HttpTask> ok = new AtomicReference<>();
        // Only onSuccess is overridden: a failure leaves ok unset, and await then ends in its 20 s
        // AssertionError.
        api.setClientId("20230001", "cid-1", new ApiCallback() {
            @Override
            public void onSuccess(HttpTask task) {
                ok.set(task);
            }
        }, "cid-ex-1");
        await(ok);
        assertEquals("ok", ((DataObject<?>) ok.get().result).getData());
        // The server's own record is read as well, so the id must really have been stored, not
        // only acknowledged.
        assertEquals("cid-1", server.store().accountByStudentNumber("20230001").clientId);
    }

    @Test
    public void serverErrorAndUnreachableServerReachOnError() throws Exception {
        app.cloudConfig = ((GetSchoolCloudConfigResultBean) loadCloudConfig("campus").getData()).getItems().get(0);
        logIn("20230001", "stu#2023");

        // The stand-in refuses a client id for another account than the logged-in one.
        DataObject<?> refused = failingSetClientId("T1001");
        // A refusal by the server still arrives as a DataObject that carries its status and
        // message, and it is delivered to onError.
        assertEquals(60001, refused.getStatus());
        assertNotNull(refused.getMsg());
        // T1001 still has no client id, so the refused call changed nothing.
        assertNull(server.store().accountByStudentNumber("T1001").clientId);

        // Unknown school: the config route's own error code.
        assertEquals(60010, loadCloudConfig("no-such-school").getStatus());

        // A main server address where nothing listens.
        int closedPort;
        // Binding port 0 lets the system pick a free port; once the try block closes the socket,
        // nothing listens there.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // Only the address changes; the session from logIn is the same one the refused call above
        // used.
        app.cloudConfig.setUrl_main_server("https://127.0.0.1:" + closedPort + "/whistlenew/index.php");
        DataObject<?> unreachable = failingSetClientId("20230001");
        // Here the failure is flagged isNetError instead of carrying a server status.
        assertTrue(unreachable.isNetError());
    }

    /**
     * Listens on onResponse, which the unknown-school case shows is called for an error result
     * too, so both outcomes return here.
     */
    private DataObject<?> loadCloudConfig(String domain) {
        final AtomicReference<HttpTask> done = new AtomicReference<>();
        api.getSchoolCloudConfig(domain, new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                done.set(task);
            }
        });
        await(done);
        return (DataObject<?>) done.get().result;
    }

    /** Logs in over the login route as the login screen does and keeps the session user. */
    private void logIn(String number, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("student_number", number);
        params.put("password", password);
        final AtomicReference<HttpTask> done = new AtomicReference<>();
        // UserLoginTypeToken gives the type that the reply is parsed into, which is why the data
        // below can be cast to UserLoginResult.
        AsyncTaskExecutor.execute(new HttpTask(100000, "m=user&a=userLoginCas", params, new ApiCallback() {
            @Override
            public void onSuccess(HttpTask task) {
                done.set(task);
            }
        }, new UserLoginTypeToken(api).getType(), HttpRequest.HttpMethod.POST));
        await(done);
        UserLoginResult result = (UserLoginResult) ((DataObject<?>) done.get().result).getData();
        UserBean me = result.getMy_info();
        // verify comes beside my_info in the reply, not inside it, and is copied onto the user
        // because the server keys its sessions by this value.
        me.setVerify(result.getVerify());
        app.user = me;
    }

    private DataObject<?> failingSetClientId(String number) {
        final AtomicReference<HttpTask> failed = new AtomicReference<>();
        // Empty extra id; only onError is overridden, so an unexpected success makes await fail
        // instead of returning null.
        api.setClientId(number, "cid-2", new ApiCallback() {
            @Override
            public void onError(HttpTask task) {
                failed.set(task);
            }
        }, "");
        await(failed);
        return (DataObject<?>) failed.get().result;
    }

    /** Runs main-thread callbacks until the reference is set (requests run on the pool). */
    private static void await(AtomicReference<?> ref) {
        // The limit is in wall-clock time because the request runs on a real thread that idling
        // the looper cannot hurry.
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null) {
            // idle runs the callbacks already posted to the paused main looper; checking right
            // after it ends the loop without one more 20 ms sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (ref.get() != null) {
                break;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback within 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
