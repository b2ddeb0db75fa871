/*
 * Reads tagged, length-prefixed values from a byte stream, strictly in the order callers ask for
 * them, with no lookahead or reset. With toggle at zero, readLength decodes either a short
 * one-byte length or a count of following bytes that form a big-endian length. readBigInteger uses
 * that length to read a two's-complement integer.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.filewalk.DebugFlags;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {
    private final DataInputStream input;
    private static final String errorMessage = unmask("");

    // Restores a string constant masked with a repeating five-value XOR key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DataReader(InputStream source) {
        DebugFlags.checkNotNull(source);
        input = new DataInputStream(source);
    }

    public int readByte() throws IOException {
        // Masking with 255 returns bytes 0x80 and above as 128 to 255, not as negative values.
        return input.readByte() & 255;
    }

    public BigInteger readBigInteger() throws IOException {
        int length = readLength();
        try {
            // If length bytes overflow int, the length can be negative, and a huge length can
            // exhaust memory; both cases are reported as IOException with the same message.
            byte[] bytes = new byte[length];
            input.readFully(bytes);
            // BigInteger(byte[]) reads the bytes as big-endian two's complement, so a first byte
            // of 0x80 or more gives a negative number.
            return new BigInteger(bytes);
        } catch (NegativeArraySizeException exception) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError error) {
            throw new IOException(errorMessage);
        }
    }

    public int readLength() throws IOException {
        final int rt = OpenSSHFormat.toggle;
        int length = readByte();
        if (rt != 0) {
            return length & 128;
        }
        // Example: a first byte of 0x82 means two length bytes follow, and 0x01 0x00 then gives
        // 256; a first byte of 0x30 is itself the length, 48.
        if ((length & 128) != 0) {
            int result = 0;
            // On values 128 to 255, % 128 keeps the low seven bits; a first byte of 0x80 gives a
            // count of zero and a length of 0.
            int countBytes = length % 128;
            while (countBytes > 0) {
                result = (result << 8) | readByte();
                countBytes--;
            }
            length = result;
        }
        return length;
    }
}
