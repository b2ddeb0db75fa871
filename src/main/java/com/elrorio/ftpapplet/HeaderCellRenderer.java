/*
 * Renders every header cell with one shared JLabel, reset on each call with the cell text and, for
 * the sorted column only, an up or down triangle. setSort stores a model column index, and each
 * view column is converted back to its model index, so the arrow stays with its column when
 * columns are moved.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Column header label; the sorted column shows an arrow for its direction.
 */
public class HeaderCellRenderer extends JLabel implements TableCellRenderer
{
    /**
     * -1 matches no column, so no arrow shows until setSort is called.
     */
    private int sortColumn = -1;
    private boolean ascending = true;
    private final TriangleIcon upIcon = new TriangleIcon(TriangleIcon.UP);
    private final TriangleIcon downIcon = new TriangleIcon(TriangleIcon.DOWN);

    public HeaderCellRenderer()
    {
        setHorizontalTextPosition(LEFT);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    public void setSort(int column, boolean ascending)
    {
        this.sortColumn = column;
        this.ascending = ascending;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        setText(value == null ? "" : value.toString());
        int modelColumn = table == null ? column : table.convertColumnIndexToModel(column);
        // For example, with sortColumn 2 descending, only the header of model column 2 gets
        // downIcon. Every other header gets null, which clears an icon left on the shared label by
        // the previous cell.
        setIcon(modelColumn == sortColumn ? (ascending ? upIcon : downIcon) : null);
        return this;
    }
}
