package com.elrorio.inet.ssh.util;

/** The same role as VerifyHostKeyListener, under the transport settings' name. */
public interface HostKeyVerifier extends VerifyHostKeyListener {
}
