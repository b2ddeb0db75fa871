package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The arrow between the lists: up sends the local selection to the server, down fetches
 * the remote selection.
 */
public class ArrowButton extends JButton implements ActionListener
{
    private final boolean up;
    private final AppContext context;

    public ArrowButton(boolean up, AppContext context)
    {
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

    /** The arrow shows an icon and no text: only its look is renewed. */
    public void updateLabels()
    {
        updateUI();
    }
}
