/*
 * Renders bytes as text: printable ASCII stays as itself, every other byte becomes \xHH in
 * lowercase hex, and null becomes the word null.
 */
package com.elrorio.filewalk;

public final class ByteArrays
{
    public static String toDisplayString(byte[] bytes)
    {
        if(bytes == null)
            return String.valueOf((Object)null);
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < bytes.length; i++)
        {
            // The mask gives 0..255, so a negative byte such as -1 becomes \xff.
            int b = bytes[i] & 0xff;
            if(b >= 0x20 && b < 0x7f)
                buffer.append((char)b);
            else
                buffer.append("\\x").append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 15, 16));
        }
        return buffer.toString();
    }
}
