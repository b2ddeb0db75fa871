/*
 * Handles an action event by calling HostKeyPrompt.accept and then HostKeyPrompt.close on the same
 * target, in that order.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
    final HostKeyPrompt target;

    ActionForwarder(HostKeyPrompt target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        HostKeyPrompt.accept(this.target);
        HostKeyPrompt.close(this.target);
    }
}
