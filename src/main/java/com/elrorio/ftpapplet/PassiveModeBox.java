/*
 * Check box that starts from the context's passive setting. refresh writes its current state back
 * to the context, and its item events go to the window.
 */
package com.elrorio.ftpapplet;

import javax.swing.JCheckBox;

/**
 * Check box for passive mode data connections.
 */
public class PassiveModeBox extends JCheckBox implements Refreshable
{
    private final AppContext context;

    public PassiveModeBox(FtpAppletWindow window, AppContext context, String label)
    {
        super(label, context.isPassive());
        this.context = context;
        addItemListener(window);
    }

    public void refresh()
    {
        context.setPassive(isSelected());
    }
}
