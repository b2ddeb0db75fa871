/*
 * Check box that starts from the context's secure flag. refresh copies its state back to the
 * context, and its item events go to the window.
 */
package com.elrorio.ftpapplet;

import javax.swing.JCheckBox;

/**
 * Check box for secure (TLS) connections.
 */
public class SecureModeBox extends JCheckBox implements Refreshable
{
    private final AppContext context;

    public SecureModeBox(FtpAppletWindow window, AppContext context, String label)
    {
        super(label, context.isSecure());
        this.context = context;
        addItemListener(window);
    }

    public void refresh()
    {
        context.setSecure(isSelected());
    }
}
