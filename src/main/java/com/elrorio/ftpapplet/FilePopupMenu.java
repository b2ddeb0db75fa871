/*
 * Right-click menu of a file list with a single refresh item, local or remote. Its title and the
 * item's label come from the same resource key.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JPopupMenu;

/**
 * Right-click menu of a file list: refreshes the local or the remote list.
 */
public class FilePopupMenu extends JPopupMenu
{
    private BaseAction refreshItem;

    public FilePopupMenu(String key, Properties labels, AppContext context, boolean remote)
    {
        super(context.getResourceString(key));
        // The root container is used as the listener only if it implements ActionListener;
        // otherwise null is passed, and BaseAction then attaches no listener, so the item does
        // nothing when clicked.
        ActionListener listener = context.getRootContainer() instanceof ActionListener
                ? (ActionListener) context.getRootContainer() : null;
        // The same key labels both the menu and its only item.
        refreshItem = remote ? (BaseAction) new RemoteRefreshItem(listener, context, key)
                             : new LocalRefreshItem(listener, context, key);
        add(refreshItem);
    }

    /**
     * Re-reads the item's text from the resources after a language or label change.
     */
    public void refreshLabels()
    {
        refreshItem.updateLabels();
    }

    public void setItemsEnabled(boolean enabled)
    {
        refreshItem.setEnabled(enabled);
    }
}
