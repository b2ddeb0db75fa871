/*
 * Cancelling button of a dialog. It takes the given action and key listeners and uses the
 * context's button colours when the context supplies them.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JButton;

/**
 * The cancelling button of a dialog (Cancel, No); dialogs tell it apart by its type.
 */
public class FileList extends JButton
{
    public FileList(ActionListener actionListener, KeyListener keyListener, AppContext context, String text)
    {
        super(text);
        addActionListener(actionListener);
        addKeyListener(keyListener);
        // Colours are set only when non-null, so an unset context value keeps the look-and-feel
        // default.
        if (context.getButtonBackground() != null)
        {
            setBackground(context.getButtonBackground());
        }
        if (context.getButtonForeground() != null)
        {
            setForeground(context.getButtonForeground());
        }
    }
}
