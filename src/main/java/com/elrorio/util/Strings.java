/*
 * Static string helpers: a check for null or empty, and a splitter that breaks at any character in
 * a delimiter set.
 */
package com.elrorio.util;

import java.util.ArrayList;
import java.util.List;

public final class Strings
{
    public static boolean isNotEmpty(String s)
    {
        return s != null && s.length() > 0;
    }

    // splits at any of the delimiter characters
    public static String[] split(String s, String delimiters, boolean keepEmpty)
    {
        List pieces = new ArrayList();
        int start = 0;
        // Letting i reach s.length() treats the end as a final delimiter, so the last piece is
        // flushed. With "," as the delimiter, "a,,b" gives a, "", b when keepEmpty is true and a,
        // b when it is false. "a," gives a, "" or just a. s and delimiters must not be null.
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
