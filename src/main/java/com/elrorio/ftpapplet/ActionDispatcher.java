/*
 * Routes an action event to the controller of the panel reached through the tool bar, and shows
 * any exception raised by that controller in a message dialog. The panel is looked up again
 * through ToolBar.getPanel on each event rather than kept.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ActionDispatcher implements ActionListener {
    final ToolBar toolBar;

    ActionDispatcher(ToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            // Any Exception from perform is caught below, so it does not reach the caller of
            // actionPerformed.
            ToolBar.getPanel(toolBar).controller.perform();
        } catch (Exception exception) {
            // The dialog text is the resource string for the static key, a space, then the
            // exception message; the panel is also the dialog's parent.
            JOptionPane.showMessageDialog(ToolBar.getPanel(toolBar), ToolBar.getPanel(toolBar).context.getResourceString(strings) + " " + exception.getMessage());
        }

    }

    /**
     * Resource key for the error prefix, set once at class load.
     */
    private static final String strings;

    static {
        strings = decode("");
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
