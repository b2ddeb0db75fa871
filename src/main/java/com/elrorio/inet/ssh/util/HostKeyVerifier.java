package com.elrorio.inet.ssh.util;

/**
 * The host key verifier of the transport settings; the same role as
 * {@link VerifyHostKeyListener}.
 */
public interface HostKeyVerifier extends VerifyHostKeyListener {
}
