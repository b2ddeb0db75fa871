/*
 * A listener callback that receives a VerifyHostKeyEvent to inspect or change.
 */
package com.elrorio.inet.ssh.util;

import java.util.EventListener;

public interface VerifyHostKeyListener extends EventListener {

    void verifyHostKey(VerifyHostKeyEvent event);
}
