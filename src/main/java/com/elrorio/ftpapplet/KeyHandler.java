/*
 * Forwards Enter presses to the dialog's handleEvent and disposes the dialog on Escape. Every
 * other key is ignored.
 */
package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter on the local root chooser's tree or buttons acts as a click; Escape cancels.
 */
class KeyHandler extends KeyAdapter
{
    final FileBrowserDialog dialog;

    KeyHandler(FileBrowserDialog dialog)
    {
        this.dialog = dialog;
    }

    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            dialog.handleEvent(e);
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            dialog.dispose();
        }
    }
}
