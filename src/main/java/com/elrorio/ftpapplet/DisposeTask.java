/*
 * Runnable that disposes the owner's transfer-progress dialog and then clears the reference; a
 * progress must be set when it runs.
 */
package com.elrorio.ftpapplet;

class DisposeTask implements Runnable {
    DisposeTask(AppContext appletContext) {
        this.owner = appletContext;
    }

    public void run() {
        AppContext.getTransferProgress(owner).getDialog().dispose();
        AppContext.setTransferProgress(owner, null);
    }

    final AppContext owner;
}
