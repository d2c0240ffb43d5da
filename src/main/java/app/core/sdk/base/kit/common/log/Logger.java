package app.core.sdk.base.kit.common.log;

import android.util.Log;

/**
 * Log of the TLS helpers and the feedback SDK's bridge and media code: lines go to logcat; debug
 * switches on the TLS helpers' detailed certificate output.
 */
public class Logger {
    /**
     * Off by default; these methods log either way, the flag matters only where callers check it.
     */
    public static boolean debug = false;

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logException(String tag, Throwable t) {
        // A throwable without a message logs the text "null" with its stack trace.
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
