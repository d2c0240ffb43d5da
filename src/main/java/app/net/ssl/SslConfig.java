/*
 * Static slots for a shared TlsSocketFactory and HostnameMatcher, both starting as null.
 */
package app.net.ssl;

/**
 * 类加载时开启HTTP keep-alive
 */
public class SslConfig {

    static {
        System.setProperty("http.keepAlive", "true");
    }

    public static TlsSocketFactory socketFactory = null;
    public static HostnameMatcher hostnameVerifier = null;

}
