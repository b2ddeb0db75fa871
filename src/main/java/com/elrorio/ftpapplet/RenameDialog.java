/*
 * Modal dialog that asks for a new name for a file entry and opens with the current name filled
 * in. Confirming from a DialogButton or the text field passes the old and new names to the
 * AppContext as either a deferred or an immediate rename, while an event from a FileList cancels.
 * The dialog registers itself with the AppContext when built, and setText and setDeferred let one
 * instance be reused for later renames.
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
import javax.swing.JTextField;

import app.layout.RowLayout;
import app.layout.TextBox;

public class RenameDialog extends JDialog implements ActionListener,
        KeyListener {

    private JLabel label;
    private JTextField textField;
    private JPanel panel;
    private AppContext app;
    /**
     * Passed to the AppContext as the old name; setText replaces it, so it tracks the text the
     * field was last reset to.
     */
    private String original;
    private TransferPanel buttons;
    private boolean deferred;
    private FileEntry entry;

    public RenameDialog(AppContext app, FileEntry fileEntry, String originalName, boolean isDeferred,
            JFrame frame, String title) {
        super(frame, title, true);

        this.app = app;
        entry = fileEntry;
        // Registered before any widget exists, so the AppContext holds the dialog while it is
        // still being built.
        app.setRenameDialog(this);
        original = originalName;
        deferred = isDeferred;
        setBackground(app.getBackgroundColor());

        int spacing[] = { 11, 0, 11 };
        int size[] = {};
        RowLayout cl = new RowLayout(spacing, size);
        TextBox tc = new TextBox();
        getContentPane().setLayout(cl);

        panel = new JPanel();
        label = new JLabel(app.getResourceString(strings));
        label.setForeground(app.getForegroundColor());
        textField = new JTextField(originalName, 20);
        textField.setBackground(app.getInputBackground());
        textField.setForeground(app.getInputForeground());
        // Pressing Enter in the field fires actionPerformed with the JTextField as source, which
        // confirmEdit treats as a confirmation.
        textField.addActionListener(this);

        panel.add(label);
        panel.add(textField);
        getContentPane().add(panel, tc.setXYAlt(2, 2));
        buttons = new TransferPanel(app, this, this);
        getContentPane().add(buttons, tc.setXYWithTextAlt(4, 2, ""));

        pack();
        textField.addFocusListener(new RenameFocusListener(this));
    }

    public FileEntry getEntry() {
        return entry;
    }

    public void setEntry(FileEntry entry) {
        this.entry = entry;
    }

    public void selectText() {
        textField.selectAll();
    }

    /**
     * Also resets original, so the next confirmation uses this text as the old name, and moves
     * focus to the field for the next edit.
     */
    public void setText(String text) {
        original = text;
        textField.setText(text);
        textField.requestFocus();
    }

    public void setDeferred(boolean isDeferred) {
        deferred = isDeferred;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        confirmEdit(ae);
    }

    @Override
    public void keyPressed(KeyEvent ke) {
    }

    @Override
    public void keyReleased(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            confirmEdit(ke);
        }
    }

    public void keyTyped(KeyEvent ke) {
    }

    /**
     * The rc value is read once on entry. When it is zero, a deferred edit calls only
     * applyDeferredRename and an immediate one calls only applyRename. Sources other than
     * DialogButton, JTextField or FileList pass through with no effect.
     */
    private void confirmEdit(AWTEvent ae) {
        int rc = AppContext.rc;
        Object source = ae.getSource();
        if ((source instanceof DialogButton) || (source instanceof JTextField)) {
            String newName = textField.getText();
            if (deferred) {
                app.applyDeferredRename(original, newName, entry);
                if (rc == 0)
                    return;
            }
            app.applyRename(original, newName, entry);
            if (rc == 0)
                return;
        }
        if (source instanceof FileList) {
            app.cancelRename();
        }
    }

    static JTextField getTextField(RenameDialog dialog) {
        return dialog.textField;
    }

    private static final String strings;

    // XOR-decodes the obfuscated label key
    static {
        final char[] protectedString = "".toCharArray();
        for (int i = 0, l = (protectedString).length; i < l; i++) {
            protectedString[i] = (char) (protectedString[i] ^ ((i % 5 == 0) ? 57 : (i % 5 == 1) ? 64 : (i % 5 == 2) ? 114 : (i % 5 == 3) ? 77 : 99));
        }
        final String string = new String(protectedString).intern();

        strings = string;
    }
}
