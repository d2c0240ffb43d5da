/*
 * Keeps a CasInfo in memory and as Gson JSON under key_cas_info in the user preference file.
 * saveCasInfo writes both stores, and getCasInfo serves the in-memory copy, loading it from
 * preferences only while that copy is null.
 */
package app.cas.cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.UserPrefs;
import app.util.AppLogger;

import com.google.gson.JsonSyntaxException;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.v2.entities.CasInfo;

import kotlin.jvm.internal.Intrinsics;

public final class CasInfoHelper {

    public static final void saveCasInfo(Context context, CasInfo casInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(casInfo, "casInfo");
        UserPrefs prefs = UserPrefs.companion.getInstance(context);
        String json = WhistleUtils.gson.toJson(casInfo);
        SharedPreferences userSp = prefs.prefs;
        Intrinsics.checkNotNullExpressionValue(userSp, "userSp");
        SharedPreferences.Editor editor = userSp.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putString("key_cas_info", json);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, with
        // no success result.
        editor.apply();
        // Set after the write so the next getCasInfo returns this object without parsing.
        cachedCasInfo = casInfo;
        AppLogger.debug("CasInfoHelper.class", "cache cas info");
    }

    public static final CasInfo getCasInfo() {
        if (cachedCasInfo == null) {
            Context context = WhistleApplication.instance;
            Intrinsics.checkNotNullExpressionValue(context, "WhistleApplication.getInstance()");
            UserPrefs prefs = UserPrefs.companion.getInstance(context);
            AppLogger.debug("CasInfoHelper.class", "get cas info from sharePreference");
            CasInfo casInfo = null;
            String json = prefs.prefs.getString("key_cas_info", null);
            if (json != null) {
                // Only JsonSyntaxException is caught, so malformed JSON leaves the value null.
                try {
                    casInfo = WhistleUtils.gson.fromJson(json, CasInfo.class);
                } catch (JsonSyntaxException e) {
                }
            }
            // A missing key or bad JSON leaves the cache null, so every later call reads and
            // parses the preferences again.
            cachedCasInfo = casInfo;
        } else {
            AppLogger.debug("CasInfoHelper.class", "get cas info");
        }
        return cachedCasInfo;
    }

    public static CasInfo cachedCasInfo;
}
