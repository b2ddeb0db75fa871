package com.elrorio.inet.ssh.util;

import java.net.InetAddress;
import java.util.EventObject;

/**
 * A host key to confirm: the server's address and the key's fingerprint, and
 * whether the key is still to be verified.
 */
public class VerifyHostKeyEvent extends EventObject {
    private final InetAddress host;
    private final String fingerprint;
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
