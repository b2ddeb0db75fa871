/*
 * Turns optional colour text into a Color, returning null when there is no usable value.
 */
package com.elrorio.ftpapplet;

import java.awt.Color;

/**
 * Reads a colour given as "#rrggbb" or as a decimal RGB value.
 */
public class ColorUtil
{
    public static Color parseColor(String text)
    {
        // Null or blank input gives null, so callers can treat a missing setting as "no colour".
        if (text == null || text.trim().length() == 0)
        {
            return null;
        }
        try
        {
            // Color.decode accepts "#rrggbb", "0x" and decimal forms, so "#FF0000" and "16711680"
            // both give red. Unparseable text is caught and also yields null.
            return Color.decode(text.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
