package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener2 implements ActionListener {
    final ConnectionPanel owner;

    ResetListener2(ConnectionPanel ConnectionPanelParam) {
        owner = ConnectionPanelParam;
    }

    public void actionPerformed(ActionEvent actionevent) {
        ConnectionPanel.getOptions(owner).mode = 1;
        ConnectionPanel.update(owner);
    }
}
