/*
 * Wraps the platform's default X509 trust manager. A server chain is first checked certificate by
 * certificate for date validity against the current clock plus a seconds offset, then handed to
 * the default manager for path checks. Failures from the default manager are logged in debug
 * builds and rethrown unchanged. The delegate is picked once, in the constructor, and reused by
 * every later check.
 */
package app.net.tls;

import android.text.TextUtils;
import android.util.Log;

import app.core.sdk.base.kit.common.log.Logger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertValidityTrustManager implements X509TrustManager {

    public X509TrustManager delegate;

    /**
     * Takes the first X509TrustManager from the default factory. Initialising with a null KeyStore
     * makes the factory use the system's default trust anchors. If no X509 manager is returned,
     * delegate stays null.
     */
    public CertValidityTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        TrustManager[] trustManagers = factory.getTrustManagers();
        for (int i = 0; i < trustManagers.length; i++) {
            if (trustManagers[i] instanceof X509TrustManager) {
                delegate = (X509TrustManager) trustManagers[i];
                return;
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Calendar calendar = Calendar.getInstance();
        // no offset source is set, so the offset stays 0
        String offsetstr = null;
        long offset = 0;
        if(!TextUtils.isEmpty(offsetstr)) {
            try {
                offset = Long.parseLong(offsetstr);
            } catch (NumberFormatException e) {
                Logger.e("ANetX509TrustManager", "[getTimeOffset] parse t_offset failed");
            }
        }

        // The offset is in seconds and is cast to int before use. For example, an offset of 30
        // moves the check time 30 seconds ahead.
        calendar.add(Calendar.SECOND, (int)offset);
        Date nowdate = calendar.getTime();
        // checkValidity throws for the first certificate outside its validity window, so such a
        // chain never reaches the delegate.
        for (int i=0; i<chain.length; i++){
            chain[i].checkValidity(nowdate);
        }

        try {
            delegate.checkServerTrusted(chain, authType);
        }catch (CertificateException e){
            if(Logger.debug){
                Log.w("alifb_ANetX509TrustManager","CertificateException",e);
            }
            throw e;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Relies on the constructor having found a delegate.
        return delegate.getAcceptedIssuers();
    }
}
