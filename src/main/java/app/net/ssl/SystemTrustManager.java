/*
 * X509 trust manager that delegates server checks to the platform trust managers, which are
 * rebuilt on every call from the default key store. A chain is accepted when a delegate's failure
 * has an expired or not-yet-valid certificate exception anywhere in its cause chain. Client
 * certificates are never rejected, and no issuers are advertised. The static array is a shared
 * cache that TlsSocketFactory fills lazily.
 */
package app.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 系统默认的X509TrustManager的包装类，证书过期或未生效不视为校验失败
 */

public class SystemTrustManager implements X509TrustManager {

    /**
     * Filled under the class lock by TlsSocketFactory.createSocket with a single
     * SystemTrustManager, then reused by every later call.
     */
    public static TrustManager[] trustManagers =  null;

    /**
     * Empty body, so client chains always pass.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
        // A null or empty chain fails with IllegalArgumentException rather than
        // CertificateException.
        if (x509Certificates == null || x509Certificates.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: " +
                    "X509Certificate array is null");
        }
        TrustManagerFactory trustManagerFactory;
        try {
            trustManagerFactory =
                    TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the system default trust store.
            trustManagerFactory.init((KeyStore) null);
        } catch (NoSuchAlgorithmException e){
            // Setup failures are wrapped so callers only see CertificateException.
            throw new CertificateException(e);
        } catch (KeyStoreException e) {
            throw new CertificateException(e);
        }

        if (trustManagerFactory.getTrustManagers() != null) {
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                try {
                    ((X509TrustManager) trustManager).checkServerTrusted(x509Certificates, s);
                } catch (CertificateException e) {
                    // 证书过期和未生效都跳过检测
                    Throwable cause = e;
                    // Walks the whole cause chain. An expiry or not-yet-valid cause returns at
                    // once, which also skips any remaining delegates.
                    while (cause != null) {
                        if (cause instanceof CertificateExpiredException ||
                                cause instanceof CertificateNotYetValidException) {
                            return;
                        }
                        cause = cause.getCause();
                    }
                    // Any other failure is rethrown unchanged.
                    throw e;
                }
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Empty array, so no accepted issuers are reported.
        return new X509Certificate[0];
    }
}
