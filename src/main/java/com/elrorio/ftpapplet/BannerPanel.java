/*
 * Builds a banner: a toolbar above an image panel, placed by a RowLayout in one column at rows 1
 * and 3. The banner icon is loaded once, at class initialization, from a class-path resource whose
 * name the static block builds, so every BannerPanel shares the same icon.
 */
package com.elrorio.ftpapplet;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import app.layout.RowLayout;
import app.layout.TextBox;

public class BannerPanel extends JPanel {

    private ButtonStrip toolbar;
    final static byte[] bytes = new byte[] {};
    /**
     * Set only by the static block below, which must come before icon's initializer: Java runs
     * static initializers in text order, so moving icon above it would resolve the resource while
     * this is still null.
     */
    private final static String resourceName;

    // XOR-decodes the obfuscated resource name
    static {
        final char[] protectedString = "".toCharArray();
        for (int i = 0, l = (protectedString).length; i < l; i++) {
            protectedString[i] = (char) (protectedString[i] ^ ((i % 5 == 0) ? 126 : (i % 5 == 1) ? 22 : (i % 5 == 2) ? 109 : (i % 5 == 3) ? 44 : 55));
        }
        resourceName = new String(protectedString).intern();
    }

    final static ImageIcon icon = new ImageIcon(
            (BannerPanel.class.getResource(resourceName)));

    public BannerPanel(ButtonStrip strip, Color color, AppContext app) {
        toolbar = strip;
        initLayout(color);
        setBackground(app.getPanelColor());
    }

    private void initLayout(Color color) {
        ImagePanel panel = new ImagePanel(toolbar, icon, icon);
        panel.setBackground(color);
        int spacing[] = { 0, 5, 0 };
        int size[] = { 0 };
        RowLayout rl = new RowLayout(spacing, size);
        TextBox tc = new TextBox();
        rl.setFill(1, 1);
        setLayout(rl);
        add(toolbar, tc.setXYAlt(1, 1));
        add(panel, tc.setXYAlt(1, 3));
    }
}
