/*
 * Wraps the preference file user_sp_cache, separate from the file used by AppPrefs, and shares one
 * instance per process through Companion.getInstance. Its prefs field is also read and written
 * directly by CasInfoHelper and SKeyInfoHelper for their cached JSON.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserPrefs {

    public final SharedPreferences prefs;

    public UserPrefs(Context context, DefaultConstructorMarker marker) {
        // Using the application context keeps the long-lived instance from holding the caller's
        // context.
        Context appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("user_sp_cache", Context.MODE_PRIVATE);
    }

    public final void setBoolean(String key, boolean value) {
        SharedPreferences userSp = prefs;
        Intrinsics.checkNotNullExpressionValue(userSp, "userSp");
        SharedPreferences.Editor editor = userSp.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putBoolean(key, value);
        // apply updates memory at once and persists asynchronously.
        editor.apply();
    }

    public final void remove(String key) {
        SharedPreferences userSp = prefs;
        Intrinsics.checkNotNullExpressionValue(userSp, "userSp");
        SharedPreferences.Editor editor = userSp.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        // Removing a key that is not stored leaves the file unchanged.
        editor.remove(key);
        editor.apply();
    }

    public static final UserPrefs getInstance(Context context) {
        return companion.getInstance(context);
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        // Creates the shared instance lazily with double-checked locking
        public final UserPrefs getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Only the first call's context is used to build the instance; later calls ignore
            // theirs.
            if (instance == null) {
                synchronized (this) {
                    if (instance == null) {
                        instance = new UserPrefs(context, null);
                    }
                }
            }
            return instance;
        }
    }

    public static UserPrefs instance;

    public static final Companion companion = new Companion(null);

}
