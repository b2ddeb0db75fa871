/*
 * Builds a modal, non-resizable information dialog with title, message and footer labels and a
 * single OK button that closes it. Label texts, the icon path, the font name, the layout
 * constraints and the button's resource key come from static strings run through decode once, when
 * the class loads. When text is enabled, an applet root gets three-row spacing and the main texts,
 * while any other root gets five-row spacing and the alternate texts; a non-applet root also
 * always gets an icon label.
 */
package com.elrorio.ftpapplet;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.layout.RowLayout;
import app.layout.TextBox;

public class InfoDialog extends JDialog implements ActionListener, KeyListener, WindowListener {

    private JPanel contentPanel;
    private JPanel buttonPanel;
    private JLabel titleLabel = new JLabel();
    private JLabel messageLabel = new JLabel();    
    private JLabel footerLabel;
    private JLabel imageLabel;

    private DialogButton okButton;

    public InfoDialog(AppContext pApplet, JFrame pFrame, String pTitle) {
        
        super(pFrame, pTitle, true);

        Container rootContainer = pApplet.getRootContainer();
       
        addWindowListener(this);

        contentPanel = new JPanel();
        buttonPanel = new JPanel();

        // Second coordinate passed to setXYAlt for all three labels; it becomes 2 only in the
        // text-enabled applet case.
        int labelY = 4;
        RowLayout layout = new RowLayout(new int[] {}, new int[] {});
        TextBox tb = new TextBox();
        
        contentPanel.setLayout(layout);

        // With text disabled, the title and message keep the empty JLabels created at field
        // initialisation and the layout keeps its empty spacing arrays, while the footer still
        // gets its text.
        if (pApplet.isTextEnabled()) {
            if (rootContainer instanceof JApplet) {
                labelY = 2;
                layout = new RowLayout(new int[] {25, 0, 25}, new int[] {});
                contentPanel.setLayout(layout);
                titleLabel = new JLabel(titleText);
                messageLabel = new JLabel(messageText);
            }
            else {
                int[] rowSpacing = {25, 0, 10, 0, 25};
                contentPanel.setLayout(new RowLayout(rowSpacing, new int[] {}));
                titleLabel = new JLabel(alternateTitleText);
                messageLabel = new JLabel(alternateMessageText);
            }
        }
               
        titleLabel.setFont(new Font(strings[4], Font.BOLD, 16));
        footerLabel = new JLabel(strings[0]);

        // The button text is looked up through the context's resource strings, using strings[2] as
        // the key.
        okButton = new DialogButton(this, this, pApplet, pApplet.getResourceString(strings[2]));
     
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        buttonPanel.add(okButton);

        // Only a non-applet root loads the icon resource and adds it to the content panel.
        if (!(rootContainer instanceof JApplet)) {
            ImageIcon icon = new ImageIcon( InfoDialog.class.getResource( iconPath ) );
            imageLabel = new JLabel(icon);

            contentPanel.add(imageLabel, tb.setXYAndSizeAlt(2, 2, 1, 5));
        }

        contentPanel.add(titleLabel, tb.setXYAlt(2, labelY));
        contentPanel.add(messageLabel, tb.setXYAlt(4, labelY));
        contentPanel.add(footerLabel, tb.setXYAlt(6, labelY));
        // An empty constraint string is turned into null, which the content pane's BorderLayout
        // places in the centre.
        getContentPane().add(contentPanel, strings[3].isEmpty() ? null : strings[3]);

        getContentPane().add(buttonPanel, strings[1].isEmpty() ? null : strings[1]);
        
        setResizable(false);
        setSize(300, 200);
        // pack resizes the dialog to its components' preferred sizes, replacing the 300 by 200 set
        // just before.
        pack();

    }
    
    public void actionPerformed(ActionEvent pEvent) {
        Object source = pEvent.getSource();

        // Only a DialogButton source closes the dialog; hiding and then disposing releases its
        // window resources.
        if( !(source instanceof DialogButton) ) {
            return;
        }
        setVisible(false);
        dispose();        
    }
  
    public void keyPressed(KeyEvent pKeyEvent) {}
    public void keyReleased(KeyEvent pKeyEvent) {}
    public void keyTyped(KeyEvent pKeyEvent) {}
    
    public void windowIconified(WindowEvent pWindowEvent) {}
    public void windowClosed(WindowEvent pWindowEvent) {}
    public void windowDeiconified(WindowEvent pWindowEvent) {}
    public void windowActivated(WindowEvent pWindowEvent) {}
    /**
     * Closing through the window decoration disposes the dialog just as the OK button does.
     */
    public void windowClosing(WindowEvent pWindowEvent) { dispose(); }
    public void windowOpened(WindowEvent pWindowEvent) {}
    public void windowDeactivated(WindowEvent pWindowEvent) {}

    static {
        
        // Runs once at class load and assigns the final fields declared below, which Java allows
        // because the initializer only writes them.
        titleText = decode("");
        iconPath = decode("");
        alternateMessageText = decode("");
        alternateTitleText = decode("");
        messageText = decode("");

        // Index roles: 0 footer text, 1 button panel constraint, 2 OK button resource key, 3
        // content panel constraint, 4 title font name.
        strings = new String[] {
                decode(""),    // 0
                decode(""),    // 1
                decode(""),    // 2
                decode(""),    // 3
                decode("")     // 4
        };
    }

    private static final String titleText, messageText;
    private static final String alternateTitleText, alternateMessageText;
    private static final String iconPath;

    private static final String[] strings;

    /**
     * XORs each character with one of five fixed values chosen by its position modulo 5, so
     * positions 0, 5 and 10 share one value and positions 1, 6 and 11 the next; applying it twice
     * returns the input. The result is interned, so equal results share one String instance.
     */
    private static String decode(String encoded) {

        char[] chars = encoded.toCharArray();
        for (int x = 0, length = chars.length; x < length; x++) {

            switch (x % 5) {
                case 0: chars[x] = (char)(((int)chars[x]) ^ 66); break;
                case 1: chars[x] = (char)(((int)chars[x]) ^ 113); break;
                case 2: chars[x] = (char)(((int)chars[x]) ^ 10); break;
                case 3: chars[x] = (char)(((int)chars[x]) ^ 94); break;
                case 4: chars[x] = (char)(((int)chars[x]) ^ 58); break;
            }
        }
        return (new String(chars)).intern();

    }
}
