/*
 * Infers the device's vendor ROM from system properties. It checks them in a fixed order: MIUI,
 * EMUI, OPPO, then vivo, and returns OTHERS when none is present. Each property is read through
 * SystemPropertyUtils with an empty-string default, so a missing property counts the same as an
 * empty one.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.prirarix.whistle.common.utils.OSType;

public final class OsTypeDetector {
    public static final OSType getOsType(Context paraCtx) {
        // Every property lookup below uses the application context, not the context passed in.
        Context ctx = paraCtx.getApplicationContext();

        String miuiVersionCode = SystemPropertyUtils.getSystemProperty(ctx, "ro.miui.ui.version.code", "");
        String miuiVersionName = SystemPropertyUtils.getSystemProperty(ctx, "ro.miui.ui.version.name", "");
        String miuiInternalStorage = SystemPropertyUtils.getSystemProperty(ctx, "ro.miui.internal.storage", "");
        boolean isMiuiAbsent = TextUtils.isEmpty(miuiVersionCode)
                && TextUtils.isEmpty(miuiVersionName)
                && TextUtils.isEmpty(miuiInternalStorage);
        // Any one of the three MIUI properties being non-empty is enough. Because this check comes
        // first, a device that also reports EMUI properties still yields XIAOMI.
        if (!isMiuiAbsent) {
            return OSType.XIAOMI;
        }
        String emuiVersion = SystemPropertyUtils.getSystemProperty(ctx, "ro.build.version.emui", "");
        String emuiApiLevel = SystemPropertyUtils.getSystemProperty(ctx, "ro.build.hw_emui_api_level", "");
        String hwSystemVersion = SystemPropertyUtils.getSystemProperty(ctx, "ro.confg.hw_systemversion", "");
        boolean isHuaweiAbsent = TextUtils.isEmpty(emuiVersion)
                && TextUtils.isEmpty(emuiApiLevel)
                && TextUtils.isEmpty(hwSystemVersion);
        // As with MIUI, a single non-empty EMUI property is enough to return HUAWEI.
        if (!isHuaweiAbsent) {
            return OSType.HUAWEI;
        }
        String oppoVersion = SystemPropertyUtils.getSystemProperty(ctx, "ro.build.version.opporom", "");
        // OPPO and vivo each rely on one property and are tried only after both MIUI and EMUI have
        // come up empty.
        if (!TextUtils.isEmpty(oppoVersion)) {
            return OSType.OPPO;
        }
        String vivoVersion = SystemPropertyUtils.getSystemProperty(ctx, "ro.vivo.os.version", "");
        if (!TextUtils.isEmpty(vivoVersion)) {
            return OSType.VIVO;
        }
        return OSType.OTHERS;
    }
}
