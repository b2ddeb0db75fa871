/*
 * Keeps the key file field, its browse button and the passphrase field enabled exactly while the
 * key file box is checked, reading the box at each action so all three always agree with it.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The key file box turns the key file field, its button and the passphrase on or off.
 */
class KeyFileActionListener implements ActionListener
{
    final SiteSettingsPanel owner;

    KeyFileActionListener(SiteSettingsPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean on = SiteSettingsPanel.getKeyFileBox(owner).isSelected();
        SiteSettingsPanel.getKeyFileField(owner).setEnabled(on);
        SiteSettingsPanel.getKeyFileButton(owner).setEnabled(on);
        SiteSettingsPanel.getKeyPassField(owner).setEnabled(on);
    }
}
