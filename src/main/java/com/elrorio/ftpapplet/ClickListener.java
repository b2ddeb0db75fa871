/*
 * Forwards every action event to ListController.onClick for the controller given at construction,
 * ignoring the event itself.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickListener implements ActionListener {
    final ListController owner;

    ClickListener(ListController controller) {
        owner = controller;
    }

    public void actionPerformed(ActionEvent actionevent) {
        ListController.onClick(owner);
    }
}
