/*
 * Converts between Java ints or longs and four-byte big-endian unsigned integers on streams.
 */
package com.elrorio.inet.ssh.types;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshUint32 {

    public static long readLongFrom(InputStream in) throws IOException {
        // Masking with 0xFFFFFFFFL recovers the unsigned value: FF FF FF FF reads as int -1 and is
        // returned as 4294967295.
        return readIntFrom(in) & 0xFFFFFFFFL;
    }

    public static int readIntFrom(InputStream in) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            // Each step shifts the earlier bytes up, so 00 00 01 02 gives 258. A stream that ends
            // partway through the number throws rather than returning a partial value.
            value = (value << 8) | b;
        }
        return value;
    }

    public static void writeIntTo(int value, OutputStream out) throws IOException {
        // write(int) keeps the low 8 bits, so these shifts send the bytes highest first.
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    public static void writeLongTo(long value, OutputStream out) throws IOException {
        // The cast keeps only the low 32 bits, so values above 4294967295 lose their high bits.
        writeIntTo((int) value, out);
    }
}
