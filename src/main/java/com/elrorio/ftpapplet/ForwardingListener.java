package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that forwards events to the FileBrowserDialog.
 */
class ForwardingListener implements ActionListener {
    ForwardingListener(FileBrowserDialog fileBrowserDialog) {
        this.target = fileBrowserDialog;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param actionEvent an <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent actionEvent) {
        target.handleEvent(actionEvent);
    }

    final FileBrowserDialog target;
}
