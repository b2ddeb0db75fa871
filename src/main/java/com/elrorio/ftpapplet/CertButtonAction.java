/*
 * Browse action that lets the user choose a directory, not a file, and writes its absolute path
 * into the field that SiteSettingsPanel.getCertField returns.
 */
package com.elrorio.ftpapplet;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Browse button of the site's local directory.
 */
class CertButtonAction extends FileChooserAction
{
    CertButtonAction(SiteSettingsPanel owner)
    {
        super(owner, JFileChooser.DIRECTORIES_ONLY);
    }

    JTextField getField()
    {
        return SiteSettingsPanel.getCertField(owner);
    }
}
