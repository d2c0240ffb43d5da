package app.net.ssl;

import app.net.tls.TrustManagerHolder;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of upgraded sockets on Android N and later: the shared certificate-validity trust
 * manager (system trust plus the server-time allowance), and the system default when that one
 * could not be created.
 */
public class TrustManagerCompat implements X509TrustManager {
    public static TrustManager[] trustManagers;

    private final X509TrustManager delegate;

    public TrustManagerCompat() {
        // The shared manager is read once per instance. One created later is not picked up by
        // instances that already exist.
        X509TrustManager shared = TrustManagerHolder.getInstance();
        // new never yields null, so delegate is never null and the checks below need no guard.
        this.delegate = shared != null ? shared : new SystemTrustManager();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
