/*
 * Shows two red status labels on a white background, stacked in a RowLayout through TextBox cells.
 * The upper label starts with texts[2] when the client reports alternate text and texts[0]
 * otherwise, and the lower one always starts with texts[1]. showMessage later replaces only the
 * upper label's text, so the lower label keeps its initial text for the life of the panel.
 */
package com.elrorio.ftpapplet;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.layout.RowLayout;
import app.layout.TextBox;

public class StatusPanel extends JPanel {
    AppContext client;
    private JLabel actionText;
    private JLabel fileText;
    /**
     * These initializers can read texts because the static block has filled it before any
     * constructor runs.
     */
    private String defaultText = texts[0];

    private String alternateText = texts[2];

    private static final String[] texts;

    static {
        String[] values = new String[3];
        // Each of the three entries XORs a literal's characters with a key that cycles every five
        // indices (42, 34, 107, 51, 71), so index 6 uses 6 % 5 = 1, key 34, before interning.
        char[] data = "".toCharArray();
        int length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= i % 5 == 0 ? 42 :
                    i % 5 == 1 ? 34 :
                    i % 5 == 2 ? 107 :
                    i % 5 == 3 ? 51 : 71;
        }
        values[0] = new String(data).intern();
        data = "".toCharArray();
        length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= i % 5 == 0 ? 42 :
                    i % 5 == 1 ? 34 :
                    i % 5 == 2 ? 107 :
                    i % 5 == 3 ? 51 : 71;
        }
        values[1] = new String(data).intern();
        data = "".toCharArray();
        length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] ^= i % 5 == 0 ? 42 :
                    i % 5 == 1 ? 34 :
                    i % 5 == 2 ? 107 :
                    i % 5 == 3 ? 51 : 71;
        }
        values[2] = new String(data).intern();
        texts = values;
    }

    @SuppressWarnings("all")
    public StatusPanel(AppContext client) {
        // Colours are built from RGB components: white is 255, 255, 255, black 0, 0, 0 and red
        // 255, 0, 0; black is not used afterwards.
        Color WHITE = new Color(255, 255, 255);
        Color BLACK = new Color(0, 0, 0);
        Color RED = new Color(255, 0, 0);
        this.client = client;
        int cw[] = {0};
        int rh[] = {0, 0};
        RowLayout layout = new RowLayout(cw, rh);
        TextBox cell = new TextBox();
        setLayout(layout);
        // The choice between the two starting texts is made once, so a later change to
        // isTextAlternate does not update the label.
        actionText = client.isTextAlternate() ? new JLabel(alternateText) : new JLabel(defaultText);
        fileText = new JLabel(texts[1]);
        setBackground(WHITE);
        actionText.setForeground(RED);
        fileText.setForeground(RED);
        add(actionText, cell.setXYWithTextAlt(1, 1, ""));
        add(fileText, cell.setXYWithTextAlt(2, 1, ""));
    }

    public void showMessage(String message) {
        // Only the action label changes; fileText keeps the text it was given at construction.
        actionText.setText(message);
    }
}
