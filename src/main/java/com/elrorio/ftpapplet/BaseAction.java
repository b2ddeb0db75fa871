/*
 * Menu item whose text is looked up in the context's resources by key, so it can be relabelled
 * later. Subclasses also place it in button strips.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A menu item (also placed in the button strips) labelled from the resources.
 */
public abstract class BaseAction extends JMenuItem
{
    protected AppContext owner;

    /**
     * The key is kept so that updateLabels can look the text up again, for example after the
     * resources change.
     */
    private String key;

    public BaseAction(ActionListener listener, AppContext owner, String key)
    {
        super(owner.getResourceString(key));
        this.owner = owner;
        this.key = key;
        // A null listener is accepted and leaves the item with no action listener attached.
        if (listener != null)
        {
            addActionListener(listener);
        }
    }

    public void updateLabels()
    {
        setText(owner.getResourceString(key));
    }
}
