/*
 * Provides a two-column table of the context's bookmark names: column 0 is a 1-based row number
 * and column 1 is the name. reload rereads the names; mode 2 sorts them and any other mode keeps
 * the context's order. The list is replaced whole, then listeners are told.
 */
package com.elrorio.ftpapplet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The remote directories visited in this session: mode 1 in visiting order, mode 2 sorted.
 */
public class PathListModel extends AbstractTableModel
{
    int mode = 1;
    private final AppContext context;
    private List paths = new ArrayList();

    public PathListModel(AppContext context)
    {
        this.context = context;
    }

    public void reload()
    {
        List read = new ArrayList();
        for (Enumeration e = context.getBookmarkNames(); e.hasMoreElements(); )
        {
            read.add(e.nextElement().toString());
        }
        if (mode == 2)
        {
            Collections.sort(read);
        }
        // The new list is assigned before the event fires, so listeners see row counts that match
        // it.
        paths = read;
        fireTableDataChanged();
    }

    public int getRowCount()
    {
        return paths.size();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public Object getValueAt(int row, int column)
    {
        // Row 0 shows 1, row 1 shows 2, and so on.
        return column == 0 ? (Object) Integer.valueOf(row + 1) : paths.get(row);
    }
}
