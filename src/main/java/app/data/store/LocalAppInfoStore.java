/*
 * Reads a cached app list back out of private shared preferences, where it is kept as a JSON array
 * under a key built from an account prefix and a list name.
 */
package app.data.store;

import android.content.Context;
import android.text.TextUtils;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of apps cached on the device in the "local_app_infos" preferences, one per account prefix
 * and list name (key "prefix_name"), so a screen can show the last list before the server answers.
 */
public class LocalAppInfoStore {
    public static final String PREFS = "local_app_infos";

    public final Context context;

    public LocalAppInfoStore(Context context) {
        this.context = context;
    }

    /**
     * The cached list for this prefix and name; empty when nothing is cached.
     */
    public List<AppBean> readAppList(String prefix, String name) {
        // The key joins prefix and name with an underscore, so prefix "a" and name "b" read key
        // "a_b".
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(prefix + "_" + name, null);
        List<AppBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = WhistleUtils.gson.fromJson(json, new com.google.gson.reflect.TypeToken<List<AppBean>>() {
            }.getType());
        }
        // A missing key, an empty string or JSON that parses to null all give a new empty list,
        // never null.
        return list == null ? new ArrayList<AppBean>() : list;
    }
}
