package app.push;

import android.content.Context;

import app.push.huawei.HuaweiTokenTask;
import app.push.vivo.VivoPushListener;
import app.util.OsTypeDetector;

import com.igexin.sdk.PushManager;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.OSType;
import com.vivo.push.PushClient;

/**
 * The OS type is detected once, on first use of this class, so WhistleApplication.instance must
 * already be set by then.
 */
public final class AppPushConfig {
    public static final OSType osType;

    /**
     * Keeps the push token and uploads it together with the current device token.
     */
    public static final void setPushToken(String token) {
        WhistleApplication whistleApplication = WhistleApplication.instance;
        whistleApplication.cachedValue = token;
        whistleApplication.uploadDeviceToken(whistleApplication.getDeviceToken(), token);
    }

    /**
     * Registers for push where the app starts: the push service's client id is this device's token
     * (uploaded for a logged-in user, with the push token kept from the vendor's service); on HUAWEI
     * and VIVO the vendor's push token follows through setPushToken.
     */
    public static void register(Context context) {
        PushManager pushManager = PushManager.getInstance();
        pushManager.initialize(context);
        WhistleApplication whistleApplication = WhistleApplication.instance;
        whistleApplication.uploadDeviceToken(pushManager.getClientid(context), whistleApplication.cachedValue);
        if (osType == OSType.HUAWEI) {
            new HuaweiTokenTask(context).start();
        } else if (osType == OSType.VIVO) {
            PushClient.getInstance(context).turnOnPush(new VivoPushListener(context));
        }
    }

    static {
        WhistleApplication whistleApplication = WhistleApplication.instance;
        osType = OsTypeDetector.getOsType(whistleApplication);
    }
}
