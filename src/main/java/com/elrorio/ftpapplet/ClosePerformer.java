/*
 * Button listener that closes its HostKeyPrompt through the static HostKeyPrompt.close whenever an
 * action fires.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClosePerformer implements ActionListener {
    ClosePerformer(HostKeyPrompt prompt) {
        this.owner = prompt;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        HostKeyPrompt.close(owner);
    }

    final HostKeyPrompt owner;
}
