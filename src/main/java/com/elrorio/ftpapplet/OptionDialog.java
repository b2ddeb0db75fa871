/*
 * Modal dialog that starts a new SessionThread for the AppContext when confirmed. Its construction
 * matches ExitDialog: a resource-text label and a TransferPanel laid out with RowLayout, then
 * packed. Both actionPerformed and Enter-key releases go through handleEvent. handleEvent picks
 * the outcome by the event source's type.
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
import javax.swing.JPanel;

import app.layout.RowLayout;
import app.layout.TextBox;

public class OptionDialog extends JDialog implements ActionListener, KeyListener {
    public OptionDialog(AppContext appletContext, JFrame frame, String title) {
        // Modal, so the code that shows this dialog waits until one of the dispose calls below.
        super(frame, title, true);
        owner = appletContext;
        appletContext.initDialog(this);
        setBackground(appletContext.getBackgroundColor());
        // The label text comes from the resource key in strings.
        titleLabel = new JLabel(appletContext.getResourceString(strings));
        titleLabel.setForeground(appletContext.getForegroundColor());
        int widths[] = { 11, 0, 11 };
        int heights[] = {  };
        RowLayout rowLayout = new RowLayout(widths, heights);
        TextBox textBox = new TextBox();
        contentPanel = new JPanel();
        contentPanel.setLayout(rowLayout);
        // The dialog itself is passed twice, as the listener for the panel's events.
        buttonPanel = new TransferPanel(appletContext, this, this);
        contentPanel.add(titleLabel, textBox.setXYAlt(2, 2));
        contentPanel.add(buttonPanel, textBox.setXYWithTextAlt(4, 2, ""));
        getContentPane().add(contentPanel);
        pack();
    }

    /**
     * Invoked when an action occurs.
     *
     * @param actionEvent an <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent actionEvent) {
        handleEvent(actionEvent);
    }

    /**
     * Handle an ActionEvent.
     *
     * @param actionEvent <code>ActionEvent</code> to handle
     */
    private void handleEvent(AWTEvent actionEvent) {
        Object source = actionEvent.getSource();
        if ((source instanceof DialogButton)) {
            // The thread starts before dispose, so it runs alongside the caller that is released
            // when the modal dialog closes.
            new SessionThread(owner).start(); 
            dispose();
            return;
        }
        // A FileList source closes the dialog without starting a session; other sources leave it
        // open.
        if ((source instanceof FileList)) {
            dispose();
            return;
        }
    }

    /**
     * Invoked when a key has been pressed.
     *
     * @param keyEvent a <code>KeyEvent</code>
     */
    public void keyPressed(KeyEvent keyEvent) {
    }

    /**
     * Invoked when a key has been released.
     *
     * @param keyEvent a <code>KeyEvent</code>
     */
    public void keyReleased(KeyEvent keyEvent) {
        // Only the Enter release acts, and it uses the key event's source to choose between
        // starting and cancelling.
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
            handleEvent(keyEvent);
    }

    /**
     * Invoked when a key has been typed.
     *
     * @param keyEvent a <code>KeyEvent</code>
     */
    public void keyTyped(KeyEvent keyEvent) {
    }

    private AppContext owner;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JPanel buttonPanel;

    private static final String strings = "";
}
