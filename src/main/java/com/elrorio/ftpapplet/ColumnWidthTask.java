package com.elrorio.ftpapplet;

/**
 * Reloads the table rows and resets the column widths and header renderers.
 */

class ColumnWidthTask implements Runnable {

    final FileTablePanel table;
    
    ColumnWidthTask(FileTablePanel table) {
        this.table = table;
    }
    
    public void run() {
        
        FileTablePanel.getTableModel(table).setRows(FileTablePanel.getItems(table));
        
        double ratios[] = new double[] { 8, 48, 19, 25 };
        table.setColumnWidths(ratios);
        table.setColumnHeaderRenderers();
            
    }

}
