/*
 * Background thread that requests this app's push token from HMS with the HCM scope. A non-empty
 * token goes to AppPushConfig.setPushToken, which caches it and uploads it with the device token.
 * An ApiException is only logged, and nothing is stored.
 */
package app.push.huawei;

import android.content.Context;
import android.text.TextUtils;

import app.push.AppPushConfig;
import app.util.AppLogger;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

public final class HuaweiTokenTask extends Thread {
    public final Context context;

    public HuaweiTokenTask(Context context) {
        this.context = context;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            String token = HmsInstanceId.getInstance(this.context).getToken("YOUR_HUAWEI_APP_ID", "HCM");
            AppLogger.info("HuaweiPushHelper.class", "huawei get token:" + token);
            if (!TextUtils.isEmpty(token)) {
                AppPushConfig.setPushToken(token);
            }
        } catch (ApiException e) {
            AppLogger.error("HuaweiPushHelper.class", "huawei get token failed, " + e);
        }
    }
}
