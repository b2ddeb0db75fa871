/*
 * Radio button for text-mode transfers. The window gets its item events, and refresh switches the
 * context into ASCII mode while it is selected.
 */
package com.elrorio.ftpapplet;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Transfer mode choice: text (ASCII) transfers.
 */
public class FileRadioButton extends JRadioButton implements Refreshable
{
    private final AppContext context;

    public FileRadioButton(FtpAppletWindow window, AppContext context, ButtonGroup group)
    {
        this.context = context;
        addItemListener(window);
    }

    /**
     * Only turns ASCII mode on; when the button is not selected this leaves the mode as it is.
     */
    public void refresh()
    {
        if (isSelected())
        {
            context.setAsciiMode(true);
        }
    }
}
