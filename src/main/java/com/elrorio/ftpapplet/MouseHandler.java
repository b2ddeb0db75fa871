/*
 * Passes double clicks to the dialog's handleEvent, the same entry point KeyHandler uses for
 * Enter. Any other click count is ignored.
 */
package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click in the local root chooser's tree opens the clicked entry.
 */
class MouseHandler extends MouseAdapter
{
    final FileBrowserDialog dialog;

    MouseHandler(FileBrowserDialog dialog)
    {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() == 2)
        {
            dialog.handleEvent(e);
        }
    }
}
