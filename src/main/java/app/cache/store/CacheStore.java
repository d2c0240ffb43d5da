package app.cache.store;

/**
 * The cache store that MiscUtilsKt.getCacheInstance hands out; CacheStoreImpl is the one kept for
 * the process, over CacheManager's folder.
 */
public interface CacheStore {
}
