/*
 * With a session, AppStart.follow registers for push and uploads the push client id. The rule's
 * account then records that id, and the app returns it as its device token. Without a session,
 * follow leads to LoginActivity: a client id still exists, but no device token is set.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.start.AppStart;

import com.igexin.sdk.PushManager;
import com.prirarix.whistle.module.login.view.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** Push registration where the app starts: the push client id becomes the device token the server knows. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppPushConfigTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theStartUploadsThePushClientIdAsTheDeviceToken() throws Exception {
        standIn.logIn("20230001");
        AppStart.follow("");
        String clientId = PushManager.getInstance().getClientid(standIn.app);
        assertNotNull(clientId);
        // The upload is asynchronous, so await polls until the server's account holds the same
        // client id.
        StandInRule.await(() -> clientId.equals(standIn.account.clientId));
        assertEquals(clientId, standIn.app.getDeviceToken());
    }

    @Test
    public void withoutASessionNothingIsUploaded() throws Exception {
        // follow returns the screen it leads to, which is the login screen when nobody is logged
        // in.
        assertEquals(LoginActivity.class, AppStart.follow("").getClass());
        assertNotNull(PushManager.getInstance().getClientid(standIn.app));
        // The client id exists, yet no token is set, because nothing was uploaded without a
        // session.
        assertNull(standIn.app.getDeviceToken());
    }
}
