/*
 * Stand-in for the feedback SDK's app info (the SDK is served by no Maven registry): what a
 * feedback page is told about the app and the device it runs on.
 */
package app.media.feedback.sdk.core.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    public static Map<String, Object> getAppInfo(Context context) {
        Map<String, Object> info = new HashMap<>();
        info.put("os", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        if (context != null) {
            info.put("appPackage", context.getPackageName());
            try {
                PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("appVersion", pkg.versionName);
            } catch (Exception e) {
                info.put("appVersion", "");
            }
        }
        return info;
    }
}
