/*
 * Reads and writes length-prefixed byte strings: a four-byte unsigned big-endian count from
 * SshUint32, then that many bytes. The text variants convert through UTF-8.
 */
package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** RFC 4251 string; text is carried as UTF-8. */
public final class SshString {

    public static byte[] readByteArrayFrom(InputStream in) throws IOException {
        long length = SshUint32.readLongFrom(in);
        // The unsigned prefix can reach 4294967295, which the int cast below would turn negative.
        // Any length above Integer.MAX_VALUE - 8 fails here instead, with the length as the
        // message.
        if (length > Integer.MAX_VALUE - 8) {
            throw new IOException(String.valueOf(length));
        }
        byte[] value = new byte[(int) length];
        int offset = 0;
        // A read may return fewer bytes than asked for, so this loops until the array is full. If
        // the stream ends first, an EOFException is thrown. A zero length skips the loop and
        // returns an empty array.
        while (offset < value.length) {
            int count = in.read(value, offset, value.length - offset);
            if (count < 0) {
                throw new java.io.EOFException();
            }
            offset += count;
        }
        return value;
    }

    public static String readStringFrom(InputStream in) throws IOException {
        // This String constructor replaces malformed UTF-8 with U+FFFD rather than throwing.
        return new String(readByteArrayFrom(in), StandardCharsets.UTF_8);
    }

    public static void writeByteArrayTo(byte[] value, OutputStream out) throws IOException {
        // For example, the bytes of "ab" are sent as 00 00 00 02 61 62.
        SshUint32.writeIntTo(value.length, out);
        out.write(value);
    }

    public static void writeStringTo(String value, OutputStream out) throws IOException {
        writeByteArrayTo(value.getBytes(StandardCharsets.UTF_8), out);
    }
}
