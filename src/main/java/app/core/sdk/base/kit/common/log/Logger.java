package app.core.sdk.base.kit.common.log;

import android.util.Log;

/**
 * Log of the TLS helpers: lines go to logcat; debug switches on their detailed certificate output.
 */
public class Logger {
    public static boolean debug = false;

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
