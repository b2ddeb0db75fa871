/*
 * Item listener that refreshes the owning settings panel's proxy fields, through the panel's
 * static helper, when a combo entry becomes selected.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A new choice in the proxy type box updates the proxy fields.
 */
class AuthComboListener implements ItemListener
{
    final SiteSettingsPanel owner;

    AuthComboListener(SiteSettingsPanel owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e)
    {
        // A change of entry also fires DESELECTED for the old entry; ignoring it makes the update
        // run once per change.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            SiteSettingsPanel.updateAuthFor(owner);
        }
    }
}
