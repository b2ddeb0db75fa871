/*
 * Adapts a Vector of FileEntry objects to a four-column Swing table of icon, name, size and
 * modification date, each column read from or written to one FileEntry getter or setter. The row
 * Vector is held by reference, so setRows, removeRow and sortRows all change the caller's Vector,
 * and of these only setRows notifies listeners. sortRows splits the entries into groups by their
 * type code and sorts each group with an EntryComparator built from the current ascending flag and
 * sortMode.
 */
package com.elrorio.ftpapplet;

import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class FileTableModel extends AbstractTableModel {
    
    /**
     * Read by sortRows both to build the comparator and to decide which type group is placed
     * first.
     */
    protected boolean ascending = true;
    protected int sortColumn = NAME_COLUMN;
    protected int sortMode = 0;

    private TableModelHelper tableHelper;
    
    private static final int ICON_COLUMN = 0;
    private static final int NAME_COLUMN = 1;
    private static final int SIZE_COLUMN = 2;
    private static final int DATE_COLUMN = 3;
 
    /**
     * Starts as four null entries; setColumnName must fill an index before that header can show
     * text.
     */
    private String[] columnNames = new String[4];
    private Class[] columnClasses = {
            ImageIcon.class, String.class, Long.class, Date.class };
    /**
     * Null until a Vector is supplied; getRowCount treats null as zero rows, but getValueAt,
     * setValueAt, removeRow and rowsOfType need it set.
     */
    private Vector rows;
    
    public FileTableModel() {
        tableHelper = new TableModelHelper(this);
    }
    
    public TableModelHelper getTableHelper() {
        return tableHelper;
    }

    /**
     * Takes the Vector without creating a TableModelHelper, so getTableHelper returns null for a
     * model built this way.
     */
    public FileTableModel(Vector pRows) {
        rows = pRows;
    }
    
    public int getColumnCount() {
        return columnNames.length;
    }
    
    public int getRowCount() {
        if(rows == null)
            return 0;
        return rows.size();
    }
    
    @Override
    public void setValueAt(Object pValue, int pRowIndex, int pColumnIndex) {
        FileEntry entry = (FileEntry)rows.elementAt(pRowIndex);
        
        // An index outside 0 to 3 matches no case and changes nothing.
        switch (pColumnIndex) {
            case NAME_COLUMN:
                entry.setName(pValue.toString());
                break;
            case SIZE_COLUMN:
                entry.setLength((Long)pValue);
                break;
            case DATE_COLUMN:
                entry.setModified((Date)pValue);
                break;
            case ICON_COLUMN:
                entry.setIcon((ImageIcon)pValue);
        }
    }
             
    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }
    
    @Override
    public Class getColumnClass(int column) {
        return columnClasses[column];
    }
    
    public Object getValueAt(int pRowIndex, int pColumnIndex) {
        FileEntry entry = (FileEntry)rows.elementAt(pRowIndex);
        
        switch (pColumnIndex) {
            case NAME_COLUMN:
                // Yields the whole FileEntry, not only its name string.
                return entry;
            case SIZE_COLUMN:
                return entry.getLength();
            case DATE_COLUMN:
                return entry.getModified();
            case ICON_COLUMN:
                return entry.getIcon();
            default:
                return new String();
        }
    }
    
    public void setRows(Vector pRows) {
        rows = pRows;
        // A structure change makes a JTable that auto-creates its columns rebuild them, dropping
        // widths and renderers; ColumnWidthTask sets them again right after calling this.
        fireTableStructureChanged();
    }
    
    @Override
    public boolean isCellEditable(int pRowIndex, int pColumnIndex) {
        // No cell is editable, so a JTable never starts an editor and setValueAt changes values
        // only when called directly.
        return false;
    }

    public void removeRow(int pRowIndex) {
        // Fires no table event, so the caller must notify the view.
        rows.removeElementAt(pRowIndex);
    }
    
    public void setColumnName(String pColumnName, int pColumnIndex) {
        columnNames[pColumnIndex] = pColumnName;
    }
        
    /**
     * Example with ascending true: rows [file a, dir b, link c] become dirs, then links, then
     * files, giving [b, c, a]; with ascending false the group order flips to files, links, dirs,
     * while the comparator gets the same flag for the order inside each group. No table event is
     * fired here.
     */
    protected void sortRows() {

        if (rows == null) {
            return;
        }
        
        Vector files = rowsOfType(0);
        Vector links = rowsOfType(2);
        Vector dirs = rowsOfType(1);
        
        EntryComparator comparator = 
            new EntryComparator(ascending, sortMode);
        
        Collections.sort(files, comparator);
        Collections.sort(links, comparator);
        Collections.sort(dirs, comparator);
        
        // Clearing the shared Vector in place keeps the very object that callers hold.
        rows.removeAllElements();
        
        if(ascending) {
            rows.addAll(dirs);
            rows.addAll(links);
            rows.addAll(files);
        }
        else {
            rows.addAll(files);
            rows.addAll(links);
            rows.addAll(dirs);
        }
    }
    
    /**
     * Collects the entries whose getType equals pType, keeping their current order; an empty model
     * yields an empty Vector.
     */
    private Vector rowsOfType(int pType) {

        Vector typedVector = new Vector();      
        
        for(int i = 0; i < rows.size(); ++i) {
            FileEntry entry = (FileEntry)rows.elementAt(i);
            
            if(entry.getType() == pType) {
                typedVector.add(entry);
            }
        }
        return typedVector;
    }
}
