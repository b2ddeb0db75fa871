/*
 * Builds a panel holding a DialogButton and a FileList, both wired to the same action and key
 * listeners and labelled from resource strings. The local and remote panes are prepared on the
 * AppContext before either component is created. Both components are placed through a RowLayout,
 * using one TextBox for their constraints.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

import app.layout.RowLayout;
import app.layout.TextBox;

public class TransferPanel extends JPanel {
    private DialogButton okButton;
    private FileList cancelButton;

    public TransferPanel(AppContext appContext, ActionListener actionListener, KeyListener keyListener) {
        appContext.prepareLocalPane();
        appContext.prepareRemotePane();
        okButton = new DialogButton(actionListener, keyListener, appContext, appContext.getResourceString(strings[0]));
        cancelButton = new FileList(actionListener, keyListener, appContext, appContext.getResourceString(strings[1]));
        // The layout gets a three-entry array and a one-entry array; the components below go in at
        // positions 1,1 and 1,3.
        RowLayout rowLayout = new RowLayout(new int[]{-3, 5, -1}, new int[]{0});
        TextBox textBox = new TextBox();
        setLayout(rowLayout);
        add(okButton, textBox.setXYAlt(1, 1));
        add(cancelButton, textBox.setXYAlt(1, 3));
    }

    /**
     * Resource keys for the two labels, index 0 for okButton and 1 for cancelButton, set once at
     * class load.
     */
    private static final String[] strings;

    static {
        strings = new String[]{decode(""), decode("")};
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
