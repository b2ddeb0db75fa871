package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClosePerformer implements ActionListener {
    ClosePerformer(HostKeyVerifierUI hostKeyVerifierUI) {
        this.owner = hostKeyVerifierUI;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        HostKeyVerifierUI.close(owner);
    }

    final HostKeyVerifierUI owner;
}
