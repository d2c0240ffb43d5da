package app.cache.store;

import app.cache.CacheManager;

/**
 * The process's cache store: one instance, set up by MiscUtilsKt.getCacheInstance over the
 * CacheManager it made.
 */
public class CacheStoreImpl implements CacheStore {
    /**
     * Set by MiscUtilsKt.getCacheInstance; null until then.
     */
    public static CacheStore instance;
    public static CacheManager manager;
}
