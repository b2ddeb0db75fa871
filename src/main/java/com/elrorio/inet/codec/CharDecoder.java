/*
 * Decodes Base64 text with the MIME decoder, which skips line breaks.
 */
package com.elrorio.inet.codec;

import java.util.Base64;

// Base64, as in a PEM body
public class CharDecoder
{
    public byte[] decode(char[] text)
    {
        return Base64.getMimeDecoder().decode(new String(text));
    }
}
