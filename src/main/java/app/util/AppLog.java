package app.util;

/**
 * The logger most callers import. It is AppLogger under the name those callers use: every line goes
 * through AppLogger's in-memory buffer and per-day file; the short forms (d/e/i) and the exception
 * forms map onto AppLogger's levels.
 */
public class AppLog extends AppLogger {

    /**
     * Each short form returns whatever the matching AppLogger level returns.
     */
    public static int d(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int i(String tag, String msg) {
        return info(tag, msg);
    }

    public static int e(String tag, String msg) {
        return error(tag, msg);
    }

    public static int logError(String tag, String msg, Throwable tr) {
        return error(tag, msg, tr);
    }

    public static int logException(String tag, Throwable tr) {
        // The message is the exception's toString, or "null" for a null throwable; the trace goes
        // along with it.
        return error(tag, String.valueOf(tr), tr);
    }
}
