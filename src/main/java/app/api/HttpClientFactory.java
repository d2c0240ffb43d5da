package app.api;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Apache HttpClient instances for the API requests: one shared client for plain requests, one for
 * encrypted (https) requests, and fresh clients for downloads that should not share the pool.
 * TLS uses the platform's default trust store and checks the server's host name in the handshake.
 * The https socket factory is set here (not HttpClient's SSLConnectionSocketFactory) because the
 * Android platform ships its own older org.apache.http.conn.ssl classes, which that one clashes with.
 */
public class HttpClientFactory {

    /**
     * Milliseconds: 15 s to connect and to wait for a pooled connection, 30 s of silence on an
     * open socket.
     */
    public static final int CONNECT_TIMEOUT = 15000;
    public static final int SOCKET_TIMEOUT = 30000;

    public static HttpClient httpClient;
    public static HttpClient httpsClient;

    /**
     * Built on first use; synchronized so two threads never build two clients.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = createClient();
        }
        return httpClient;
    }

    public static synchronized HttpClient getHttpsClient() {
        if (httpsClient == null) {
            httpsClient = createClient();
        }
        return httpsClient;
    }

    /**
     * Each call makes its own pool, so clients made here never share connections; both schemes are
     * registered on every client.
     */
    public static HttpClient createClient() {
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new TlsSocketFactory())
                .build();
        PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(registry);
        // At most 20 connections in all and 10 to any one host.
        connections.setMaxTotal(20);
        connections.setDefaultMaxPerRoute(10);
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setConnectionRequestTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT)
                .build();
        return HttpClientBuilder.create()
                .setConnectionManager(connections)
                .setDefaultRequestConfig(config)
                .build();
    }

    /**
     * TLS over the platform's default SSL context; the handshake verifies the certificate chain and
     * that it was issued for the host asked for.
     */
    public static class TlsSocketFactory implements LayeredConnectionSocketFactory {

        public final SSLSocketFactory factory;

        public TlsSocketFactory() {
            try {
                SSLContext ssl = SSLContext.getInstance("TLS");
                // Nulls select the platform defaults: no client certificate, the system trust
                // store and default randomness.
                ssl.init(null, null, null);
                factory = ssl.getSocketFactory();
            } catch (GeneralSecurityException e) {
                // A missing TLS provider can't be handled by callers, so it surfaces unchecked
                // when a client is built.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            // A plain unconnected socket; TLS goes on top only after the TCP connect in
            // connectSocket.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket sock = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            try {
                sock.connect(remoteAddress, connectTimeout);
            } catch (IOException e) {
                // Close on a failed connect so the socket is not left open.
                sock.close();
                throw e;
            }
            // The host name, not the resolved address, is what the certificate is checked against.
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose true: closing the TLS socket also closes the plain one under it.
            SSLSocket tls = (SSLSocket) factory.createSocket(socket, target, port, true);
            SSLParameters params = tls.getSSLParameters();
            // Without "HTTPS" the handshake accepts any trusted chain, whatever host it was issued
            // for.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            tls.setSSLParameters(params);
            try {
                // Handshake now so certificate and host-name errors surface here; the socket is
                // closed on failure.
                tls.startHandshake();
            } catch (IOException e) {
                tls.close();
                throw e;
            }
            return tls;
        }
    }
}
