/*
 * Action whose refresh asks the application context to refresh either the persistent or the
 * ordinary session, chosen by the flag given at construction.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class SessionAction extends BaseAction implements Refreshable {

    boolean persistent = false;

    public SessionAction(ActionListener listener, AppContext applet,
                         String key, boolean persistent) {

        super(listener, applet, key);
        this.persistent = persistent;
        // owner is set to the same context passed to the superclass, and refresh calls through it.
        this.owner = applet;

    }

    public void refresh() {

        if(!persistent) {
            owner.refreshSession();
        }
        else {
            owner.refreshPersistentSession();
        }

    }

}
