/*
 * Enables the owner's proxy field and its button exactly while the proxy box is checked, reading
 * the box at each action so both follow it.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The reconnect box turns its field and button on or off.
 */
class ProxyToggleAction implements ActionListener
{
    final SiteSettingsPanel owner;

    ProxyToggleAction(SiteSettingsPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean on = SiteSettingsPanel.getProxyBox(owner).isSelected();
        SiteSettingsPanel.getProxyField(owner).setEnabled(on);
        SiteSettingsPanel.getProxyButton(owner).setEnabled(on);
    }
}
