/*
 * Shows a modal message dialog with one text label and an OK button, both coloured from the
 * AppContext and placed with RowLayout and TextBox cells. The button label is looked up through
 * client.getResourceString using a key built once in the static block. Both button clicks and
 * released Enter keys go through dismiss, which disposes the dialog only when the event came from
 * a DialogButton.
 */
package com.elrorio.ftpapplet;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import app.layout.RowLayout;
import app.layout.TextBox;

public class MessageDialog extends JDialog implements ActionListener, KeyListener {
    private AppContext client;
    private DialogButton okButton;
    private JLabel messageLabel;
    /**
     * Resource key for the button label, built once when the class loads and shared by every
     * dialog.
     */
    private static final String buttonKey;

    static {
        // Each character is XORed with a key that repeats every five indices (64, 11, 94, 8, 12),
        // so index 7 uses 7 % 5 = 2, key 94. The result is interned.
        char[] data = "".toCharArray();
        int length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= i % 5 == 0 ? 64 :
                    i % 5 == 1 ? 11 :
                    i % 5 == 2 ? 94 :
                    i % 5 == 3 ? 8 : 12;
        }
        buttonKey = new String(data).intern();
    }

    @SuppressWarnings("all")
    public MessageDialog(AppContext client, JFrame parent, String title, String text) {
        // The third argument true makes the dialog modal to the parent frame.
        super(parent, title, true);
        this.client = client;
        int[] cw = {11, 0, 11};
        int[] rh = {};

        setBackground(client.getBackgroundColor());

        RowLayout layout = new RowLayout(cw, rh);
        TextBox box = new TextBox();
        getContentPane().setLayout(layout);
        okButton = new DialogButton(this, this, client,
                client.getResourceString(buttonKey));
        okButton.setBackground(client.getButtonBackground());
        okButton.setForeground(client.getButtonForeground());
        messageLabel = new JLabel(text);
        messageLabel.setForeground(client.getTextColor());
        getContentPane().add(messageLabel, box.setXYAlt(2, 2));
        getContentPane().add(okButton, box.setXYWithTextAlt(4, 2, ""));
        // pack runs after both components are added, so the dialog is sized to their preferred
        // sizes.
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        dismiss(e);
    }

    /**
     * Closing is tied to the event source rather than the event type, so an Enter release whose
     * source is not a DialogButton leaves the dialog open.
     */
    private void dismiss(AWTEvent e) {
        if (e.getSource() instanceof DialogButton) {
            dispose();
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            dismiss(e);
        }
    }
}
