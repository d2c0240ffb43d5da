package app.cache;

import android.content.Context;

import java.io.File;

/**
 * The one named cache of the process: a folder of that name under the app's cache directory.
 * Made once, the first time MiscUtilsKt.getCacheInstance asks for the store.
 */
public class CacheManager {
    public static CacheManager instance;

    public final Context context;
    public final File dir;

    public CacheManager(Context context, String name) {
        // The application context keeps the cache from holding an activity; the given context is
        // used only when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dir = new File(this.context.getCacheDir(), name);
        // An existing folder is kept with its files.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
