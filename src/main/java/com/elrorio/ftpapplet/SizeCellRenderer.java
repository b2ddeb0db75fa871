package com.elrorio.ftpapplet;

import java.awt.Component;
import java.awt.Font;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders file sizes, in kilobytes when the size is at least one kilobyte.
 */
public class SizeCellRenderer extends DefaultTableCellRenderer {

    public SizeCellRenderer() {
        setFont(getFont().deriveFont(Font.PLAIN));
    }

    /**
     * Returns the renderer component configured for the given size value.
     *
     * @param table  		<code>JTable</code>
     * @param value  		<code>Object</code>
     * @param isSelected  	<code>boolean</code>
     * @param hasFocus  	<code>boolean</code>
     * @param row  			<code>int</code>
     * @param column 		<code>int</code>
     * @return Component
     */
    public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);

        if (value == null)
            setText("");
        else if (value instanceof Long) 
        {
            long size = ((Long) value).longValue();
            long kb = size / 1024;
            if (kb > 0) 
                setText(value != null ? numberFormat.format(kb) + strings[1] : "");
            else
                setText(value != null ? numberFormat.format(size) + strings[0] : "");    
            setHorizontalAlignment(RIGHT);
        } 

        return this;
    }

    private NumberFormat numberFormat = NumberFormat.getIntegerInstance();

    private static final String[] strings = new String[] {
        "",
        "",
    };
}
