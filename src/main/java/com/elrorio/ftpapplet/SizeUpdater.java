/*
 * Runnable that loads InfoPanel's rows into its table model, then resets column widths and header
 * renderers.
 */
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

        // The four weights sum to 100.
        double ratios[] = { 8D, 48D, 19D, 25D };
        owner.setColumnWidths(ratios);
        owner.setColumnHeaderRenderers();
    }

    final InfoPanel owner;
}
