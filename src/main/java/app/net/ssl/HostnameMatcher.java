/*
 * Hostname verifier bound to one stored host. Two matchers are equal only when both hosts are
 * non-empty and equal as strings.
 */
package app.net.ssl;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameMatcher implements HostnameVerifier {

    public String host;

    public HostnameMatcher(String host) {
        this.host = host;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or empty host never compares equal, not even to the same instance.
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (obj instanceof HostnameMatcher) {
            String otherHost = ((HostnameMatcher)obj).host;
            if (TextUtils.isEmpty(otherHost)) {
                return false;
            }

            return host.equals(otherHost);
        } else {
            return false;
        }
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The hostname argument is ignored; the platform default verifier checks the session
        // against the stored host instead.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
