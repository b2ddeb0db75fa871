/*
 * A labelled button whose clicks go to the window passed in, and whose refresh opens the site
 * manager through the shared context.
 */
package com.elrorio.ftpapplet;

import javax.swing.JButton;

/**
 * Button between the lists that opens the site manager.
 */
public class SiteButton extends JButton implements Refreshable
{
    private final AppContext context;

    public SiteButton(FtpAppletWindow window, AppContext context, String label)
    {
        super(label);
        this.context = context;
        addActionListener(window);
    }

    public void refresh()
    {
        context.openSiteManager();
    }
}
