package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickListener implements ActionListener {
    final ListController owner;

    ClickListener(ListController ListControllerParam) {
        owner = ListControllerParam;
    }

    public void actionPerformed(ActionEvent actionevent) {
        ListController.onClick(owner);
    }
}
