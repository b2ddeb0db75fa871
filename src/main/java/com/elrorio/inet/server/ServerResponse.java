package com.elrorio.inet.server;

import javax.net.ssl.SSLSession;

/**
 * Decides whether a TLS session with the server may be used: told of each
 * completed handshake, then asked whether the session is accepted.
 */
public interface ServerResponse
{
    void handshakeCompleted(SSLSession session);

    boolean isAccepted();
}
