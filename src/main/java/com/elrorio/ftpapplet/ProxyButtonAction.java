/*
 * Sets up a files-only browse action and gives FileChooserAction the owner's proxy field through
 * getField.
 */
package com.elrorio.ftpapplet;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Browse button beside the field of the reconnect row.
 */
class ProxyButtonAction extends FileChooserAction
{
    ProxyButtonAction(SiteSettingsPanel owner)
    {
        super(owner, JFileChooser.FILES_ONLY);
    }

    JTextField getField()
    {
        return SiteSettingsPanel.getProxyField(owner);
    }
}
