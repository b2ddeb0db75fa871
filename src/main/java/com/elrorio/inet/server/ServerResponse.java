/*
 * SecureConnection.verify calls handshakeCompleted, then isAccepted, for the control socket and
 * every TLS data socket.
 */
package com.elrorio.inet.server;

import javax.net.ssl.SSLSession;

// Decides on a TLS session with the server: told of each handshake, then asked whether it is accepted.
public interface ServerResponse
{
    void handshakeCompleted(SSLSession session);

    boolean isAccepted();
}
