/*
 * Reads and writes multiple-precision integers as SSH strings of big-endian two's complement
 * bytes, leaving the length prefix to SshString.
 */
package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/** RFC 4251 mpint: the shortest two's complement form; zero is the empty string. */
public final class SshMpint {

    public static BigInteger readBigIntegerFrom(InputStream in) throws IOException {
        byte[] value = SshString.readByteArrayFrom(in);
        // A zero-length string reads as zero. Otherwise the bytes are signed, so 00 80 reads as
        // 128 and a lone 80 as -128.
        return value.length == 0 ? BigInteger.ZERO : new BigInteger(value);
    }

    public static void writeBigIntegerTo(BigInteger value, OutputStream out) throws IOException {
        // BigInteger.ZERO.toByteArray() gives a single 0x00 byte, so zero is written as the empty
        // string instead. The value 128 becomes 00 80, where the leading zero keeps it positive.
        SshString.writeByteArrayTo(value.signum() == 0 ? new byte[0] : value.toByteArray(), out);
    }
}
