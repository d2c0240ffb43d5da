/*
 * SSL socket factory tied to one stored host. Only the layered createSocket(Socket, host, port,
 * autoClose) does work: it takes a platform certificate socket factory, installs a shared trust
 * manager chosen by API level, enables every supported protocol, and sets SNI to the stored host.
 * It then verifies the session against that host. The host argument is ignored in favor of the
 * stored one. The other createSocket overloads return null, and the cipher-suite lists are empty.
 */
package app.net.ssl;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 绑定到指定主机名的SSL套接字工厂
 */
public class TlsSocketFactory extends SSLSocketFactory {

    public String host;
    public HostnameVerifier hostnameVerifier;

    public TlsSocketFactory(String host) {
        this.host = host;
        // Starts as the platform default verifier; the public field can be reassigned after
        // construction.
        this.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * 替换默认的TrustManager对网络请求进行SSL证书检测
     */
    @Override
    public Socket createSocket(Socket origSocket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket upgradedSocket;
        SSLCertificateSocketFactory sf =
                (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);

        // Below API 24 the SystemTrustManager wrapper is installed; from API 24 on,
        // TrustManagerCompat is installed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            TrustManager[] trustManagers =  null;
            // Lazy creation under the class lock gives concurrent callers one shared array. The
            // reference is copied inside the lock.
            synchronized (SystemTrustManager.class) {
                if (SystemTrustManager.trustManagers == null) {
                    SystemTrustManager.trustManagers = new TrustManager[]{ new SystemTrustManager() };
                }
                trustManagers = SystemTrustManager.trustManagers;
            }
            sf.setTrustManagers(trustManagers);
        } else {
            TrustManager[] trustManagers =  null;
            synchronized (TrustManagerCompat.class) {
                if (TrustManagerCompat.trustManagers == null) {
                    TrustManagerCompat.trustManagers = new TrustManager[]{ new TrustManagerCompat() };
                }
                trustManagers = TrustManagerCompat.trustManagers;
            }
            sf.setTrustManagers(trustManagers);
        }


        // Below API 23 the original socket is not layered. Its remote address is read before the
        // socket may be closed when autoClose is set, and a new connection is opened to that
        // address and port.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final InetAddress address = origSocket.getInetAddress();
            if (autoClose) {
                // close the underlying socket
                origSocket.close();
            }
            upgradedSocket = (SSLSocket) sf.createSocket(address, port);

        } else {
            // From API 23 the existing socket is wrapped with the stored host, and autoClose is
            // passed as true whatever the caller asked.
            upgradedSocket = (SSLSocket) sf.createSocket(origSocket, this.host, port, true);
        }

        // Enables every protocol the socket supports, not only the default set.
        upgradedSocket.setEnabledProtocols(upgradedSocket.getSupportedProtocols());

        // Sets the SNI name to the stored host, not to the host argument.
        sf.setHostname(upgradedSocket, this.host);

        // getSession triggers the handshake if needed. The verifier then checks the stored host,
        // and a mismatch throws SSLPeerUnverifiedException.
        SSLSession session = upgradedSocket.getSession();
        if (!hostnameVerifier.verify(this.host, session)) {
            throw new SSLPeerUnverifiedException(new StringBuilder("Cannot verify hostname: ")
                    .append(this.host).toString());
        }
        session.getPeerHost();
        return upgradedSocket;
    }

    @Override
    public boolean equals(Object obj) {
        // Same equality rule as HostnameMatcher: both hosts must be non-empty and equal.
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (obj instanceof TlsSocketFactory) {
            String otherHost = ((TlsSocketFactory)obj).host;
            if (TextUtils.isEmpty(otherHost)) {
                return false;
            }

            return host.equals(otherHost);
        } else {
            return false;
        }
    }

    @Override public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    /**
     * The plain socket overloads all return null; only the layered overload creates sockets.
     */
    @Override public Socket createSocket(String host, int port) throws IOException {
        return null;
    }

    @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return null;
    }

    @Override public Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        return null;
    }

    @Override public Socket createSocket() throws IOException {
        return null;
    }
}
