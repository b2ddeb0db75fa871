/*
 * A triangle button that asks the shared application context to transfer the current selection. It
 * uploads when built with up set to true and downloads otherwise.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The arrow between the lists: up uploads the local selection, down downloads the remote one.
 */
public class ArrowButton extends JButton implements ActionListener
{
    private final boolean up;
    private final AppContext context;

    public ArrowButton(boolean up, AppContext context)
    {
        // The icon direction and the action both come from the same flag, so the arrow always
        // matches what a click does.
        super(new TriangleIcon(up ? TriangleIcon.UP : TriangleIcon.DOWN));
        this.up = up;
        this.context = context;
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (up)
        {
            context.uploadSelected();
        }
        else
        {
            context.downloadSelected();
        }
    }

    /**
     * The button has no text label, so refreshing labels only re-applies the look and feel through
     * updateUI.
     */
    public void updateLabels()
    {
        updateUI();
    }
}
