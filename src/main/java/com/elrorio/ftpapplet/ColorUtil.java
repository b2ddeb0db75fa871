package com.elrorio.ftpapplet;

import java.awt.Color;

/**
 * Reads a colour given as "#rrggbb" or as a decimal RGB value.
 */
public class ColorUtil
{
    /** The colour, or null when the text is empty or not a colour. */
    public static Color parseColor(String text)
    {
        if (text == null || text.trim().length() == 0)
        {
            return null;
        }
        try
        {
            return Color.decode(text.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
