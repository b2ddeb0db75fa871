/*
 * On any action, sets the connection panel's model mode to 1, then asks ConnectionPanel to update
 * that panel.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener2 implements ActionListener {
    final ConnectionPanel owner;

    ResetListener2(ConnectionPanel panel) {
        owner = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        ConnectionPanel.getModel(owner).mode = 1;
        ConnectionPanel.update(owner);
    }
}
