/*
 * Sets up a files-only browse action and gives FileChooserAction the owner's key file field
 * through getField.
 */
package com.elrorio.ftpapplet;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Browse button of the private key file.
 */
class KeyFileButtonAction extends FileChooserAction
{
    KeyFileButtonAction(SiteSettingsPanel owner)
    {
        super(owner, JFileChooser.FILES_ONLY);
    }

    JTextField getField()
    {
        return SiteSettingsPanel.getKeyFileField(owner);
    }
}
