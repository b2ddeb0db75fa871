/*
 * Radio button whose item events go to the window. refresh switches the context to binary mode
 * when the button is selected and leaves the mode alone otherwise.
 */
package com.elrorio.ftpapplet;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Transfer mode choice: binary transfers.
 */
public class ModeRadioButton extends JRadioButton implements Refreshable
{
    private final AppContext context;

    public ModeRadioButton(FtpAppletWindow window, AppContext context, ButtonGroup group)
    {
        this.context = context;
        addItemListener(window);
    }

    public void refresh()
    {
        if (isSelected())
        {
            context.setAsciiMode(false);
        }
    }
}
