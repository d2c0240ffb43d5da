/*
 * Static helpers for checking Android runtime permissions and reading their labels. hasPermissions
 * checks each permission in turn and stops at the first one it finds not granted. A permission
 * listed in permissionMinSdks counts as granted on any device whose API level is below the listed
 * value. Otherwise the check goes to PermissionChecker, and a RuntimeException from that call
 * counts as a denial. permissionLabels holds fixed display names, and getPermissionGroupLabel asks
 * PackageManager for the system label of a permission's group.
 */
package app.ui;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;

import androidx.collection.SimpleArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionUtils {

    /**
     * Maps a permission to the API level it is tied to here; a permission missing from this map
     * always gets a real check.
     */
    public static final SimpleArrayMap<String, Integer> permissionMinSdks = new SimpleArrayMap<>(8);

    static {
        permissionMinSdks.put(permission.ADD_VOICEMAIL, 14);
        permissionMinSdks.put(permission.BODY_SENSORS, 20);
        permissionMinSdks.put(permission.READ_CALL_LOG, 16);
        permissionMinSdks.put(permission.READ_EXTERNAL_STORAGE, 14);
        permissionMinSdks.put(permission.WRITE_EXTERNAL_STORAGE, 14);
        permissionMinSdks.put(permission.USE_SIP, 9);
        permissionMinSdks.put(permission.WRITE_CALL_LOG, 16);
        permissionMinSdks.put(permission.SYSTEM_ALERT_WINDOW, 23);
        permissionMinSdks.put(permission.WRITE_SETTINGS, 23);
        permissionMinSdks.put(permission.WRITE_CALENDAR, 1);
    }

    /**
     * Insertion order is kept, so iteration follows the order of the puts; several permissions
     * share one label, such as both location permissions mapping to the same text.
     */
    public static Map<String, String> permissionLabels = new LinkedHashMap<>();
    static {
        permissionLabels.put(permission.WRITE_EXTERNAL_STORAGE, "存储空间");
        permissionLabels.put(permission.READ_PHONE_STATE, "电话");
        permissionLabels.put(permission.READ_EXTERNAL_STORAGE, "存储");
        permissionLabels.put(permission.RECORD_AUDIO, "录音");
        permissionLabels.put(permission.WRITE_CALENDAR, "访问日历");
        permissionLabels.put(permission.READ_CALENDAR, "访问日历");
        permissionLabels.put(permission.ACCESS_FINE_LOCATION, "位置");
        permissionLabels.put(permission.ACCESS_COARSE_LOCATION, "位置");
        permissionLabels.put(permission.CAMERA, "相机");
        permissionLabels.put(permission.READ_CONTACTS, "联系人");
        permissionLabels.put(permission.WRITE_CONTACTS, "联系人");
    }

    /**
     * Looks up the permission, then its group, then the group's localized label; if either lookup
     * throws NameNotFoundException the method returns an empty string.
     */
    public static String getPermissionGroupLabel(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
            PermissionGroupInfo permissionGroupInfo = pm.getPermissionGroupInfo(permissionInfo.group, 0);
            return permissionGroupInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An empty argument list returns true because the loop never runs.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermissionBelowExtendContinue(context, permission)) {
                return false;
            }
        }
        return true;
    }

    // 系统版本低于该权限引入版本时视为已授权
    private static boolean hasPermissionBelowExtendContinue(Context context, String permission) {
        // Example: SYSTEM_ALERT_WINDOW maps to 23, so on API 22 the test 22 < 23 is true and no
        // check is made; on API 23 or above the real check runs.
        Integer minSdk = permissionMinSdks.get(permission);
        if (minSdk != null && Build.VERSION.SDK_INT < minSdk) {
            return true;
        }
        return hasPermission(context, permission);
    }

    private static boolean hasPermission(Context context, String permission) {
        boolean result;
        try {
            result = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            result = false;
        }
        return result;
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(context, permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
