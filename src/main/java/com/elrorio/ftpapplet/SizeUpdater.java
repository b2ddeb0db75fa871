package com.elrorio.ftpapplet;

/**
 * Updates the table of the InfoPanel.
 */
class SizeUpdater implements Runnable {
    SizeUpdater(InfoPanel infoPanel) {
        this.owner = infoPanel;
    }

    public void run() {
        InfoPanel.getTableModel(owner).setRows(InfoPanel.getRows(owner));

        double ad[] = { 8D, 48D, 19D, 25D };
        owner.setColumnWidths(ad);
        owner.setColumnHeaderRenderers();
    }

    final InfoPanel owner;
}
