/*
 * Thin static wrapper over SharedPreferences that reads and writes single typed values for the
 * signed-in user, with each call opening that user's file and each write committing at once.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.text.StringHelper;

import com.prirarix.whistle.common.app.WhistleApplication;

/**
 * Preferences scoped to the current user through the file name "local_" + userId. Every call reads
 * the id again, so switching users redirects later reads and writes to the new user's file.
 */
public class LocalPrefs {

    /**
     * Read once, when the class is first used. Every method goes through it, so it must hold the
     * running application before any call, and reassigning it redirects all later calls.
     */
    public static WhistleApplication app = WhistleApplication.instance;

    public static boolean getBoolean(String key, boolean defValue) {
        // A key that is absent returns defValue; a key stored under another type makes
        // SharedPreferences throw ClassCastException.
        SharedPreferences sp = app.getSharedPreferences(StringHelper.newBuilderWith("local_").append(app.getCurrentUserId()).toString(), Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = app.getSharedPreferences(StringHelper.newBuilderWith("local_").append(app.getCurrentUserId()).toString(), Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = app.getSharedPreferences(StringHelper.newBuilderWith("local_").append(app.getCurrentUserId()).toString(), Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void remove(String key) {
        SharedPreferences.Editor ed = app.getSharedPreferences(StringHelper.newBuilderWith("local_").append(app.getCurrentUserId()).toString(), Context.MODE_PRIVATE).edit();
        // Removing a key that is not there leaves the file unchanged.
        ed.remove(key);
        // commit() writes synchronously on the calling thread and returns a success flag that is
        // ignored here; the put methods below do the same.
        ed.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor ed = app.getSharedPreferences(StringHelper.newBuilderWith("local_").append(app.getCurrentUserId()).toString(), Context.MODE_PRIVATE).edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor ed = app.getSharedPreferences(StringHelper.newBuilderWith("local_").append(app.getCurrentUserId()).toString(), Context.MODE_PRIVATE).edit();
        ed.putInt(key, value);
        ed.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor ed = app.getSharedPreferences(StringHelper.newBuilderWith("local_").append(app.getCurrentUserId()).toString(), Context.MODE_PRIVATE).edit();
        ed.putString(key, value);
        ed.commit();
    }
}
