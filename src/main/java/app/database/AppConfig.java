/*
 * Holds one private SharedPreferences file, app_config_v2, exposed directly as prefs for general
 * key-value storage; this class itself reads and writes no keys.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局简单的存储工具类型，通用的键值对
 */
public class AppConfig {

    public static AppConfig instance;
    public final SharedPreferences prefs;

    public AppConfig(Context context) {
        prefs = context.getSharedPreferences("app_config_v2", Context.MODE_PRIVATE);
    }

}
