package com.elrorio.inet.codec;

import java.util.Base64;

/**
 * Decodes Base64 text such as a PEM body; line breaks are skipped.
 */
public class CharDecoder
{
    public byte[] decode(char[] text)
    {
        return Base64.getMimeDecoder().decode(new String(text));
    }
}
