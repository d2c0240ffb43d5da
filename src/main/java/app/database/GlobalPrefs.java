/*
 * Reads, writes and removes boolean flags in one private SharedPreferences file named "globle_sp",
 * fetched again on each call through the static application instance. getBoolean and putBoolean
 * only delegate to the global variants.
 */
package app.database;

import android.content.SharedPreferences;

import com.prirarix.whistle.common.app.WhistleApplication;

public class GlobalPrefs {
    /**
     * Captured when the class is first loaded, so the application instance must already be set by
     * then, or every call fails on a null reference.
     */
    public static WhistleApplication app = WhistleApplication.instance;

    public static boolean getGlobalBoolean(String key, boolean defaultValue) {
        SharedPreferences global = app.getSharedPreferences("globle_sp", WhistleApplication.MODE_PRIVATE);
        return global.getBoolean(key, defaultValue);
    }

    public static void putGlobalBoolean(String key, boolean value) {
        SharedPreferences global = app.getSharedPreferences("globle_sp", WhistleApplication.MODE_PRIVATE);
        SharedPreferences.Editor ed = global.edit();
        ed.putBoolean(key, value);
        // commit writes synchronously and returns only after the change is stored.
        ed.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getGlobalBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        putGlobalBoolean(key, value);
    }

    public static void remove(String key) {
        app.getSharedPreferences("globle_sp", WhistleApplication.MODE_PRIVATE).edit().remove(key).commit();
    }
}
