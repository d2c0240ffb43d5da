package com.prirarix.whistle.common.cache;

/**
 * The database file behind an open database is gone (for example the cache was cleared).
 */
public class CacheNotFoundException extends RuntimeException {
    public CacheNotFoundException() {
        // Unchecked, so it passes through database calls without being declared.
        super("database file not found");
    }
}
