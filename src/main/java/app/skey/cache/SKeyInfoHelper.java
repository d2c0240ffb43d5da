/*
 * Caches an SKeyInfo in memory and as Gson JSON under key_skey_info in the user preference file,
 * like CasInfoHelper. Saving stamps the object with the current time and updates both stores, and
 * reading loads from preferences only while the in-memory copy is null.
 */
package app.skey.cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.UserPrefs;
import app.util.AppLogger;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.v2.entities.SKeyInfo;

import kotlin.jvm.internal.Intrinsics;

public final class SKeyInfoHelper {

    public static final void saveSKeyInfo(Context context, SKeyInfo info) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(info, "info");
        // Stamps the caller's own object before serializing, so both the stored JSON and the
        // cached instance carry the save time in milliseconds.
        info.setTimestamp(System.currentTimeMillis());
        String json = WhistleUtils.gson.toJson(info);
        UserPrefs userSp = UserPrefs.companion.getInstance(context);
        SharedPreferences sp = userSp.prefs;
        Intrinsics.checkNotNullExpressionValue(sp, "userSp");
        SharedPreferences.Editor editor = sp.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putString("key_skey_info", json);
        editor.apply();
        cachedSKeyInfo = info;
        AppLogger.debug("SKeyInfoHelper.kt", "cache SKeyInfo success");
    }

    public static final SKeyInfo getSKeyInfo() {
        if (cachedSKeyInfo == null) {
            Context context = WhistleApplication.instance;
            Intrinsics.checkNotNullExpressionValue(context, "WhistleApplication.getInstance()");
            AppLogger.debug("SKeyInfoHelper.kt", "get sKeyInfo from SP");
            UserPrefs userSp = UserPrefs.companion.getInstance(context);
            String json = userSp.prefs.getString("key_skey_info", null);
            SKeyInfo sKeyInfo = null;
            if (json != null) {
                // Any exception from parsing is swallowed, leaving the value null.
                try {
                    sKeyInfo = WhistleUtils.gson.fromJson(json, SKeyInfo.class);
                } catch (Exception e) {
                }
            }
            // With no stored JSON or a failed parse the cache stays null and each call reads
            // preferences again.
            cachedSKeyInfo = sKeyInfo;
        }
        // Logs on every call, whether the value came from memory or from preferences.
        AppLogger.debug("SKeyInfoHelper.kt", StringHelper.newBuilderWith("get SKeyInfo ").append(cachedSKeyInfo).toString());
        return cachedSKeyInfo;
    }

    public static SKeyInfo cachedSKeyInfo;
}
