package com.elrorio.ftpapplet;

class DisposeTask implements Runnable {
    DisposeTask(AppContext appletContext) {
        this.owner = appletContext;
    }

    public void run() {
        AppContext.getFtpSession(owner).getDialog().dispose();
        AppContext.setFtpSession(owner, null);
    }

    final AppContext owner;
}
