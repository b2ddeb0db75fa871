/*
 * Unlike the JDK class, this is no look and feel; the flag is only stored.
 */
package com.sun.java.swing.plaf.windows;

/**
 * Stand-in for the JDK's Windows look and feel, which Java on Linux does not have and
 * Java 17 does not export. It holds only the member the window calls: the switch that
 * hides mnemonics until Alt is pressed. Nothing here paints; the window falls back to the
 * default look and feel.
 */
public class WindowsLookAndFeel
{
    private static boolean mnemonicHidden = true;

    public static void setMnemonicHidden(boolean hide)
    {
        mnemonicHidden = hide;
    }
}
