/*
 * Base of the settings form's browse buttons. A click opens a file chooser in the subclass's
 * selection mode, starting at the text already in the subclass's field, and writes the chosen
 * absolute path back into that field.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Base of the form's browse buttons: a file chooser whose choice goes into a text field.
 */
abstract class FileChooserAction implements ActionListener
{
    final SiteSettingsPanel owner;
    private final int mode;

    FileChooserAction(SiteSettingsPanel owner, int mode)
    {
        this.owner = owner;
        this.mode = mode;
    }

    /**
     * Subclasses choose which text field of the owner panel the browse button reads from and
     * writes to.
     */
    abstract JTextField getField();

    public void actionPerformed(ActionEvent e)
    {
        JTextField field = getField();
        // The field's current text becomes the chooser's starting directory.
        JFileChooser chooser = new JFileChooser(field.getText());
        chooser.setFileSelectionMode(mode);
        // The field is only overwritten when the user approves; cancelling or closing leaves its
        // text unchanged.
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
        {
            field.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}
