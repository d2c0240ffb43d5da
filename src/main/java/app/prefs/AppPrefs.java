/*
 * Wraps the preference file app_sp_cache with a boolean getter and setter and hands out one shared
 * instance per process through Companion.getInstance, which the static getInstance forwards to.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppPrefs {

    public final SharedPreferences prefs;

    public AppPrefs(Context context, DefaultConstructorMarker marker) {
        // The application context is used so the shared instance does not hold on to an activity
        // passed in.
        Context appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("app_sp_cache", Context.MODE_PRIVATE);
    }

    public void setBoolean(@NonNull String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences userSp = prefs;
        Intrinsics.checkNotNullExpressionValue(userSp, "userSp");
        SharedPreferences.Editor editor = userSp.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putBoolean(key, value);
        // apply changes memory at once and writes to disk asynchronously, with no success result.
        editor.apply();
    }

    public boolean getBoolean(@NonNull String key, boolean def) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Returns def when the key has never been set.
        return prefs.getBoolean(key, def);
    }

    public static final AppPrefs getInstance(Context context) {
        return companion.getInstance(context);
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        // Creates the shared instance lazily with double-checked locking
        public final AppPrefs getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The context counts only on the first call; later calls return the existing instance
            // whatever context they pass.
            if (instance == null) {
                synchronized (this) {
                    if (instance == null) {
                        instance = new AppPrefs(context, null);
                    }
                }
            }
            return instance;
        }
    }

    public static AppPrefs instance;

    public static final Companion companion = new Companion(null);

}
