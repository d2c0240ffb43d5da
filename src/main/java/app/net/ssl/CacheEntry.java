/*
 * Mutable holder for a timestamp, an etag string and a data byte array.
 */
package app.net.ssl;

public class CacheEntry {

    public long timestamp = 0;
    public String etag = "";
    public byte[] data = null;

    public CacheEntry() {
    }

}
