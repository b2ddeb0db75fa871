/*
 * A host key verifier whose callback ignores its event entirely.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.VerifyHostKeyEvent;

/**
 * The default host key verifier: leaves the event's verify flag on, so the host key is still checked.
 */
public class NullHostKeyVerifier implements HostKeyVerifier {

    public void verifyHostKey(VerifyHostKeyEvent event) {
    }
}
