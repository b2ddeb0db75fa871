/*
 * Computes the Adler-32 checksum used by zlib streams, continuing from a previous value so data
 * can be fed in pieces. The running value packs two sums: s1, one plus all bytes, in the low 16
 * bits, and s2, the total of every intermediate s1, in the high 16 bits, both reduced modulo
 * 65521.
 */
package com.elrorio.inet.ssh.transport.compression.zlib;

final class ZlibAdler32 {
    private static final int MODULUS = 65521;
    /**
     * Longest run of bytes after which the unreduced sums still fit in 32 unsigned bits, so the
     * modulo is needed only once per chunk.
     */
    private static final int MAX_CHUNK = 5552;

    long update(long adler, byte[] buffer, int offset, int length) {
        int mode = ZlibStream.mode;
        if (buffer == null) {
            // 1 is the starting Adler-32 value, so a null buffer yields the checksum of no data.
            return 1L;
        }
        long s1 = adler & 65535L;
        long s2 = adler >> 16 & 65535L;

        // Example from adler 1 with the single byte 'a' (97): s1 = 1 + 97 = 98, s2 = 0 + 98 = 98,
        // result 98 << 16 | 98 = 6422626. A length of 0 skips the loop and returns the low 32 bits
        // of the value passed in.
        while (length > 0) {
            int k = length;
            if (mode == 0) {
                k = k < MAX_CHUNK ? length : MAX_CHUNK;
            }
            length -= k;

            // Sum sixteen bytes at a time, then the rest one by one
            while (k >= 16) {
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                s1 += buffer[offset++] & 255;
                s2 += s1;
                k -= 16;
                if (mode != 0) {
                    return s2 << 16 | s1;
                }
            }

            while (k > 0) {
                s1 += buffer[offset++] & 255;
                s2 += s1;
                k--;
            }
            s1 %= MODULUS;
            s2 %= MODULUS;
            if (mode != 0) {
                break;
            }
        }

        return s2 << 16 | s1;
    }
}
