package app.util;

import android.content.Context;

import java.util.Map;

public class MapValidator {

    /**
     * Checks that every key in {@code requiredKeys} is present in {@code data}.
     *
     * On the first missing key an error is logged with the key's index and the class name of
     * {@code context}, and {@code false} is returned. If {@code message} is not blank, it is
     * put in brackets in front of the log text.
     *
     * @param context the context whose class name is logged
     * @param requiredKeys the keys that must exist in the `data` map
     * @param data the map to validate against
     * @param message text to put in front of the error log
     * @return `true` if all required keys are present; `false` otherwise
     */
    public static boolean validateMapKeys(Context context, String[] requiredKeys, Map<String, Object> data, String message) {
        // Computed before the checks, so context must not be null even when every key exists.
        String contextClass = context.getClass().getName();
        // A blank message is used as it is; any other message becomes, for example, "[load]     ".
        String prefix = message.trim().length() == 0 ? message : "[" + message + "]     ";

        // Keys are checked in array order, and only the first missing index is logged; an empty
        // array returns true.
        for (int index = 0; index < requiredKeys.length; index++) {
            String key = requiredKeys[index];
            if (!data.containsKey(key)) {
                AppLogger.error("MapChecker", prefix + "bad map because of from[" + index + "] in " + contextClass);
                return false;
            }
        }

        return true;
    }
}
