package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * A menu item whose refresh is delegated to the applet.
 */
public class RemoteRefreshItem extends BaseAction
    implements Refreshable {

    public RemoteRefreshItem(ActionListener actionListener, AppContext appletContext, String s) {
        super(actionListener, appletContext, s);
        owner = appletContext;
    }

    /**
     * Refresh the menu item.
     */
    public void refresh() {                         
        owner.refreshRemote();
    }
}
