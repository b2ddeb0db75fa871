/*
 * When refreshed, this action either disconnects its owner or keeps the owner's connection, based
 * on a flag fixed at construction.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class RetainingCommand extends BaseAction implements Refreshable {
    boolean retainSession = false;

    public RetainingCommand(ActionListener al, AppContext context, String name, boolean saveSession) {
        super(al, context, name);
        this.retainSession = saveSession;
        this.owner = context;
    }

    public void refresh() {
        // The owner disconnects only when guard is 0 and retainSession is false. A nonzero guard
        // keeps the connection whatever the flag says.
        if (AppContext.guard == 0 && !this.retainSession) {
            this.owner.disconnect();
        } else {
            this.owner.retainConnection();
        }
    }
}
