/*
 * Paints a banner icon at the top-left corner and switches to a faded copy whenever the linked
 * ButtonStrip is disabled. The faded copy is built once, in the constructor, by running the fade
 * source through OpaqueImageFilter. The image is chosen again at every paint, so the panel must be
 * repainted for a change of the strip's state to show.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The banner image beside a button strip, half transparent while the strip is disabled.
 */
public class ImagePanel extends JPanel
{
    private final ButtonStrip strip;
    private final ImageIcon image;
    private final Image fadedImage;

    public ImagePanel(ButtonStrip strip, ImageIcon image, ImageIcon fadeSource)
    {
        this.strip = strip;
        this.image = image;
        fadedImage = createImage(new FilteredImageSource(fadeSource.getImage().getSource(),
                                                         new OpaqueImageFilter(this)));
        // ImageIcon reports -1 for an image that did not load. The max clamps that to 0 instead of
        // a negative preferred size.
        setPreferredSize(new Dimension(Math.max(0, image.getIconWidth()),
                                       Math.max(0, image.getIconHeight())));
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Image shown = strip.isEnabled() ? image.getImage() : fadedImage;
        // If the chosen image is null, only the background is painted.
        if (shown != null)
        {
            g.drawImage(shown, 0, 0, this);
        }
    }
}
