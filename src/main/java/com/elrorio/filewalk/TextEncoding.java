/*
 * Decodes bytes with the named charset, and falls back to the platform default when that name is
 * not supported.
 */
package com.elrorio.filewalk;

import java.io.UnsupportedEncodingException;

public final class TextEncoding
{
    public static String decode(byte[] bytes, String encoding)
    {
        try
        {
            return new String(bytes, encoding);
        }
        catch(UnsupportedEncodingException e)
        {
            return new String(bytes);
        }
    }
}
