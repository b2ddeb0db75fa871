/*
 * Handles the toolbar's refresh action by reloading the panel's model and then updating the panel.
 * When either step throws, it shows a dialog with a localized message followed by the exception's
 * text.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class RefreshActionListener implements ActionListener
{
    final ToolBar owner;

    /**
     * Resource key for the error text, built once in the static block by XORing each character
     * with one of five constants chosen by its position modulo 5.
     */
    private static final String messagePrefix;

    static
    {
        char[] buf_obf = "".toCharArray();
        for (int i = 0; i < buf_obf.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    buf_obf[i] ^= 'y';
                    break;
                case 1:
                    buf_obf[i] ^= 'M';
                    break;
                case 2:
                    buf_obf[i] ^= 27;
                    break;
                case 3:
                    buf_obf[i] ^= 't';
                    break;
                default:
                    buf_obf[i] ^= 'l';
            }
        }

        messagePrefix = new String(buf_obf).intern();

    }

    RefreshActionListener(ToolBar toolbar)
    {
        this.owner = toolbar;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            // Reload must come before update so the panel shows the refreshed model. If reload
            // throws, update is skipped.
            ToolBar.getPanel(this.owner).model.reload();
            ToolBar.getPanel(this.owner).update();
        }
        catch (Exception exception)
        {
            // The dialog is centred on the panel; the localized text and the exception message are
            // joined by a single space.
            JOptionPane.showMessageDialog(
                ToolBar.getPanel(this.owner),
                ToolBar.getPanel(this.owner).context.getResourceString(messagePrefix)
                    + " " + exception.getMessage());
        }
    }
}
