/*
 * Renders table cells that hold dates as centred, plain-font text. Each renderer formats with its
 * own SimpleDateFormat, built from a pattern that the static block sets once before any instance
 * exists.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {
    private static final String pattern;
    /**
     * Each renderer owns its formatter, so renderers never share one SimpleDateFormat.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

    public DateCellRenderer() {
        this.setFont(this.getFont().deriveFont(Font.PLAIN));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        // A null value shows as an empty cell. Any other value goes to DateFormat.format, which
        // accepts a Date or a Number and throws IllegalArgumentException for anything else.
        this.setText(value != null ? this.dateFormat.format(value) : "");
        this.setHorizontalAlignment(CENTER);
        return this;
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        char[] buffer = chars;

        char[] target;
        int index;
        char value;
        int key;
        // Each character is XORed in place with a key chosen by its position modulo 5, so position
        // 7 gives 7 % 5 = 2 and uses key 31.
        for (int pos = 0; (length = length) > pos; ++pos) {
            target = buffer;
            index = pos;
            value = buffer[pos];
            switch (pos % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 47;
                    break;
            }

            target[index] = (char) (value ^ key);
        }

        String decodedPattern = (new String(buffer)).intern();
        int patternLength = length;
        pattern = decodedPattern;
    }
}
