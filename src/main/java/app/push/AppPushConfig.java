package app.push;

import app.util.OsTypeDetector;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.OSType;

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

    static {
        WhistleApplication whistleApplication = WhistleApplication.instance;
        osType = OsTypeDetector.getOsType(whistleApplication);
    }
}
