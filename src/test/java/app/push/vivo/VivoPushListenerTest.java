/*
 * Checks that turning on vivo push sends the client's registration id to the logged-in account
 * together with the device token saved in shared preferences. Neither the saved token nor the
 * app's own device token changes during that upload.
 */
package app.push.vivo;

import static org.junit.Assert.assertEquals;

import com.vivo.push.PushClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** The push token the vivo service hands over goes to the server beside the stored device token. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VivoPushListenerTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theRegistrationIdIsUploadedWithTheDeviceTokenKeptFromAnEarlierRun() {
        standIn.logIn("20230001");
        // commit() writes at once, before push is turned on, so the listener can read the token
        // when it reports.
        standIn.app.getSharedPreferences("gt_device_token", 0).edit().putString("device_token", "gt-1").commit();
        PushClient client = PushClient.getInstance(standIn.app);
        client.turnOnPush(new VivoPushListener(standIn.app));
        // Waits until the server-side account holds the same id the client reports.
        StandInRule.await(() -> client.getRegId().equals(standIn.account.clientIdEx));
        assertEquals("gt-1", standIn.account.clientId);
        assertEquals("gt-1", standIn.app.getDeviceToken());
    }
}
