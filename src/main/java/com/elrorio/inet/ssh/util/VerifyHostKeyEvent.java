/*
 * An event handed to host key listeners. It carries the host's address and the key fingerprint,
 * plus a verify flag the listener may change through setVerify.
 */
package com.elrorio.inet.ssh.util;

import java.net.InetAddress;
import java.util.EventObject;

public class VerifyHostKeyEvent extends EventObject {
    private final InetAddress host;
    private final String fingerprint;
    /**
     * Starts true, so a listener that never calls setVerify leaves the flag on.
     */
    private boolean verify = true;

    public VerifyHostKeyEvent(Object source, InetAddress host, String fingerprint) {
        super(source);
        this.host = host;
        this.fingerprint = fingerprint;
    }

    public InetAddress getHost() {
        return host;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }
}
