/*
 * Checks DeviceUtils.getNetworkType against the shadowed ConnectivityManager's active network:
 * "Wi-Fi" while a connected Wi-Fi network is active, and "Unknown" once none is.
 */
package app.util.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The plain Application class keeps the app's own application class and its startup work out of
 * this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceUtilsTest {

    @Test
    public void withoutANetworkAfterWifiTheTypeIsUnknown() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of type TYPE_WIFI with subtype 0; element 0 of getNetworkType's
        // result is the type name.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Wi-Fi", DeviceUtils.getNetworkType(app)[0]);

        // The same manager with no active network: the result is read again on each call, not kept
        // from the first.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("Unknown", DeviceUtils.getNetworkType(app)[0]);
    }
}
