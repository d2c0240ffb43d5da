/*
 * Reads an Android system property by reflection on the hidden android.os.SystemProperties class,
 * calling its static get(String, String).
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.Method;

public final class SystemPropertyUtils {
    @SuppressLint("PrivateApi")
    public static final String getSystemProperty(Context context, String key, String defValue) {
        String value = defValue;
        try {
            Class<?> cls = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class[]{String.class, String.class});
            Object[] args = {key, defValue};
            // A static method ignores the receiver passed to invoke. Any failure, such as the
            // class or method being unavailable, is logged and defValue is returned.
            value = (String) method.invoke(cls, args);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debug("SystemPropertiesUtils.class", "get String from system prop key " + key + " is error");
        }
        return value;
    }
}
