/*
 * Confirming button of a dialog. It takes the given action and key listeners and uses the
 * context's button colours when they are set.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JButton;

/**
 * The confirming button of a dialog (OK, Yes); dialogs tell it apart by its type.
 */
public class DialogButton extends JButton
{
    public DialogButton(ActionListener actionListener, KeyListener keyListener, AppContext context, String text)
    {
        super(text);
        addActionListener(actionListener);
        addKeyListener(keyListener);
        // Each colour is applied only when the context supplies one, so a missing setting keeps
        // the look-and-feel default.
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
