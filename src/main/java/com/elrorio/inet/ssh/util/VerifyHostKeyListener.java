package com.elrorio.inet.ssh.util;

import java.util.EventListener;

/**
 * Asked to confirm a server's host key.
 */
public interface VerifyHostKeyListener extends EventListener {

    void verifyHostKey(VerifyHostKeyEvent event);
}
