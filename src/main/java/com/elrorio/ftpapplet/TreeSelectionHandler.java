/*
 * Passes each change of selection in the site tree to the settings panel's static forwarding
 * method.
 */
package com.elrorio.ftpapplet;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A selection in the site tree shows the site in the form.
 */
class TreeSelectionHandler implements TreeSelectionListener
{
    final SiteSettingsPanel owner;

    TreeSelectionHandler(SiteSettingsPanel owner)
    {
        this.owner = owner;
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        // A null lead path means the selection was cleared; in that case the form is not updated.
        if (e.getNewLeadSelectionPath() != null)
        {
            SiteSettingsPanel.forwardTreeSelection(owner, e);
        }
    }
}
