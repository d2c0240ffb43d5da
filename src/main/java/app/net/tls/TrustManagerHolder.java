/*
 * Lazily builds one shared trust manager. If construction throws, null is returned and the next
 * call tries again.
 */
package app.net.tls;

import javax.net.ssl.X509TrustManager;

public class TrustManagerHolder {

    public static X509TrustManager instance;

    public static X509TrustManager getInstance(){
        if(instance == null){
            try {
                instance = new CertValidityTrustManager();
            }catch (Exception e){
                e.printStackTrace();
                instance = null;
            }
        }
        return instance;
    }

}
