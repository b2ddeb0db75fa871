/*
 * Sends its clicks to the window as its action listener. refresh opens the local root chooser
 * through the context.
 */
package com.elrorio.ftpapplet;

import javax.swing.JButton;

/**
 * Button between the lists that opens the chooser of the local root.
 */
public class NavigationButton extends JButton implements Refreshable
{
    private final AppContext context;

    public NavigationButton(FtpAppletWindow window, AppContext context, String label)
    {
        super(label);
        this.context = context;
        addActionListener(window);
    }

    public void refresh()
    {
        context.openRootChooser();
    }
}
