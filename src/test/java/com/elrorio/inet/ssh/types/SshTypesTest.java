/*
 * Writes one value of each SSH wire type into a single buffer, checks the exact bytes, then reads
 * them back in the same order, since each read consumes the stream where the previous one stopped.
 */
package com.elrorio.inet.ssh.types;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class SshTypesTest {

    @Test
    void wireTypesRoundTrip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the low byte of 0x1ff survives, giving "ff".
        SshByte.writeIntTo(0x1ff, out);
        SshUint32.writeIntTo(-1, out);
        // Each é is two UTF-8 bytes (c3a9), so "été" is five bytes after its length prefix.
        SshString.writeStringTo("\u00e9t\u00e9", out);
        // The two's complement of 0xdeadbeef needs five bytes, ff21524111, so that the sign bit is
        // set.
        SshMpint.writeBigIntegerTo(new BigInteger("-deadbeef", 16), out);
        assertEquals("ff" + "ffffffff" + "00000005c3a974c3a9" + "00000005ff21524111",
                HexFormat.of().formatHex(out.toByteArray()));

        ByteArrayInputStream back = new ByteArrayInputStream(out.toByteArray());
        assertEquals(0xff, back.read());
        // The four ff bytes come back as the unsigned value 4294967295, not -1.
        assertEquals(0xFFFFFFFFL, SshUint32.readLongFrom(back));
        assertEquals("\u00e9t\u00e9", SshString.readStringFrom(back));
        assertEquals(new BigInteger("-deadbeef", 16), SshMpint.readBigIntegerFrom(back));
    }
}
