/*
 * Header click handler that sorts the shared file model by the clicked column and refreshes the
 * view. Clicking the column already sorted flips the order, while clicking any other column starts
 * ascending. setTable must be called before the first click; the header renderer is optional.
 */
package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Sorts the file list by the clicked column; a second click turns the order round.
 */
public class TableModelHelper extends MouseAdapter
{
    private final FileTableModel model;
    private JTable table;
    private HeaderCellRenderer headerRenderer;

    public TableModelHelper(FileTableModel model)
    {
        this.model = model;
    }

    public void setTable(JTable table)
    {
        this.table = table;
    }

    public void setHeaderRenderer(HeaderCellRenderer headerRenderer)
    {
        this.headerRenderer = headerRenderer;
    }

    public void mouseClicked(MouseEvent e)
    {
        // This returns -1 for a click past the last column, and such clicks are ignored.
        int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
        if (viewColumn < 0)
        {
            return;
        }
        // Converting to the model index keeps sorting on the right field after columns have been
        // dragged into another order.
        int column = table.convertColumnIndexToModel(viewColumn);
        // Example: clicking column 2 twice gives ascending and then descending; a later click on
        // column 0 gives ascending again.
        model.ascending = column == model.sortColumn ? !model.ascending : true;
        model.sortColumn = column;
        model.sortMode = column;
        model.sortRows();
        if (headerRenderer != null)
        {
            headerRenderer.setSort(column, model.ascending);
        }
        model.fireTableDataChanged();
        table.getTableHeader().repaint();
    }
}
