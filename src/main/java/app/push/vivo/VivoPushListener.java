/*
 * Listener for the vivo push turn-on request. State 0 counts as success: the registration id from
 * the application-context PushClient is logged and passed to AppPushConfig.setPushToken. Any other
 * state is only logged, and no token is set.
 */
package app.push.vivo;

import android.content.Context;

import app.push.AppPushConfig;
import app.util.AppLogger;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public final class VivoPushListener implements IPushActionListener {
    public final Context context;

    public VivoPushListener(Context context) {
        this.context = context;
    }

    @Override // com.vivo.push.IPushActionListener
    public final void onStateChanged(int state) {
        if (state == 0) {
            PushClient instance = PushClient.getInstance(this.context.getApplicationContext());
            String regId = instance.getRegId();
            AppLogger.debug("VivoPushHelper.class", "vivo get push token success " + regId);
            AppPushConfig.setPushToken(regId);
            return;
        }
        AppLogger.debug("VivoPushHelper.class", "vivo get push token failed state is " + state);
    }
}
