package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.VerifyHostKeyEvent;

/**
 * The default host key verifier: accepts every host key.
 */
public class NullHostKeyVerifier implements HostKeyVerifier {

    public void verifyHostKey(VerifyHostKeyEvent event) {
    }
}
