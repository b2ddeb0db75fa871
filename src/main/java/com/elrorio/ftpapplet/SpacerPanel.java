/*
 * An empty flow-layout panel that takes up room by its gaps alone, painted in the context's
 * background colour so it matches the window.
 */
package com.elrorio.ftpapplet;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The empty bar below the lists; its gaps keep the window's rows apart.
 */
public class SpacerPanel extends JPanel
{
    public SpacerPanel(AppContext context, int horizontalGap, int verticalGap)
    {
        super(new FlowLayout(FlowLayout.CENTER, horizontalGap, verticalGap));
        setBackground(context.getBackgroundColor());
    }
}
