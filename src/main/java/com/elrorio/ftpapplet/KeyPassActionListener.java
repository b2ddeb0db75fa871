/*
 * Enables the owner's secret field while the key password box is checked and disables it
 * otherwise, reading the box at each action.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The password box of the key panel turns the password field on or off.
 */
class KeyPassActionListener implements ActionListener
{
    final SiteSettingsPanel owner;

    KeyPassActionListener(SiteSettingsPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        SiteSettingsPanel.getSecretField(owner).setEnabled(SiteSettingsPanel.getKeyPassBox(owner).isSelected());
    }
}
