/*
 * Disposes the chooser dialog as soon as the user starts closing its window.
 */
package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the local root chooser's window cancels it.
 */
class WindowHandler extends WindowAdapter
{
    final FileBrowserDialog dialog;

    WindowHandler(FileBrowserDialog dialog)
    {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.dispose();
    }
}
