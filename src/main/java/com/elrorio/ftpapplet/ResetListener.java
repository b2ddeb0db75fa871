/*
 * Action listener that sets its ConnectionPanel's model mode to 2 and then reloads that panel
 * through ConnectionPanel's static accessors.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
    final ConnectionPanel owner;

    ResetListener(ConnectionPanel panel) {
        owner = panel;
    }

    public void actionPerformed(ActionEvent e) {
        ConnectionPanel.getModel(owner).mode =
                2;
        ConnectionPanel.reload(owner);
    }
}
