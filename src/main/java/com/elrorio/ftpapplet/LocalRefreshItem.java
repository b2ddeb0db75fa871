package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * A menu item whose refresh is delegated to the applet.
 */
public class LocalRefreshItem  extends BaseAction
    implements Refreshable {

    public LocalRefreshItem(ActionListener actionListener, AppContext appletContext, String s) {
        super(actionListener, appletContext, s);
    }


    /**
     * Refresh the menu item.
     */
    public void refresh() {    
        owner.refreshLocal();
    }
}
