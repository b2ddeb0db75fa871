/*
 * Turns an Enter key press on a file table into a synthetic double click, which is handed to the
 * panel's own click handler.
 */
package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Enter on a file list opens the selected row, as a double click does.
 */
public class TableKeyListener extends KeyAdapter
{
    private final FileTablePanel panel;

    public TableKeyListener(FileTablePanel panel)
    {
        this.panel = panel;
    }

    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            // Swing runs key bindings only after key listeners and only for events that are not
            // consumed, so consuming here keeps the table's own Enter action from also running.
            e.consume();
            panel.mouseClicked(new MouseEvent(panel.getTable(), MouseEvent.MOUSE_CLICKED,
                                              e.getWhen(), 0, 0, 0, 2, false));
        }
    }
}
