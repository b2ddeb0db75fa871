package com.elrorio.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers shared by the library packages.
 */
public final class Strings
{
    private Strings()
    {
    }

    public static boolean isNotEmpty(String s)
    {
        return s != null && s.length() > 0;
    }

    /**
     * Splits <code>s</code> at any of the characters in <code>delimiters</code>;
     * empty pieces are kept only when <code>keepEmpty</code> is set.
     */
    public static String[] split(String s, String delimiters, boolean keepEmpty)
    {
        List pieces = new ArrayList();
        int start = 0;
        for(int i = 0; i <= s.length(); i++)
        {
            if(i == s.length() || delimiters.indexOf(s.charAt(i)) >= 0)
            {
                if(keepEmpty || i > start)
                    pieces.add(s.substring(start, i));
                start = i + 1;
            }
        }
        return (String[])pieces.toArray(new String[pieces.size()]);
    }
}
