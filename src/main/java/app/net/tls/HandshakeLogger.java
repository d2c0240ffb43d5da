/*
 * Logs the cipher suite, session and peer host when a TLS handshake completes. The factory given
 * to the constructor is not stored.
 */
package app.net.tls;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

import app.core.sdk.base.kit.common.log.Logger;
import app.net.ssl.TlsSocketFactory;

public class HandshakeLogger implements HandshakeCompletedListener {
    public HandshakeLogger(TlsSocketFactory factory) {
    }

    @Override
    public void handshakeCompleted(HandshakeCompletedEvent event) {
        Logger.info("tag", "Handshake finished!");
        Logger.info("tag", "\t CipherSuite:" + event.getCipherSuite());
        // String concatenation prints the session object's toString().
        Logger.info("tag", "\t SessionId " + event.getSession());
        Logger.info("tag", "\t PeerHost " + event.getSession().getPeerHost());
    }
}
