package com.elrorio.inet.ssh.types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class SshTypesTest {

    private static byte[] hex(String s) {
        return HexFormat.of().parseHex(s);
    }

    private static ByteArrayInputStream in(String s) {
        return new ByteArrayInputStream(hex(s));
    }

    @Test
    void mpintMatchesRfc4251Examples() throws IOException {
        String[][] cases = {
            {"0", "00000000"},
            {"9a378f9b2e332a7", "0000000809a378f9b2e332a7"},
            {"80", "000000020080"},
            {"-1234", "00000002edcc"},
            {"-deadbeef", "00000005ff21524111"},
        };
        for (String[] c : cases) {
            BigInteger value = new BigInteger(c[0], 16);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            SshMpint.writeBigIntegerTo(value, out);
            assertEquals(c[1], HexFormat.of().formatHex(out.toByteArray()));
            assertEquals(value, SshMpint.readBigIntegerFrom(in(c[1])));
        }
    }

    @Test
    void stringUint32AndByteEncodings() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshByte.writeIntTo(0x1ff, out);
        SshUint32.writeIntTo(-1, out);
        SshUint32.writeLongTo(0x12345678L, out);
        SshString.writeStringTo("\u00e9t\u00e9", out);
        SshString.writeByteArrayTo(new byte[0], out);
        assertEquals("ff" + "ffffffff" + "12345678" + "00000005c3a974c3a9" + "00000000",
                HexFormat.of().formatHex(out.toByteArray()));

        ByteArrayInputStream back = new ByteArrayInputStream(out.toByteArray());
        assertEquals(0xff, back.read());
        assertEquals(0xFFFFFFFFL, SshUint32.readLongFrom(back));
        assertEquals(0x12345678, SshUint32.readIntFrom(back));
        assertEquals("\u00e9t\u00e9", SshString.readStringFrom(back));
        assertArrayEquals(new byte[0], SshString.readByteArrayFrom(back));

        assertThrows(EOFException.class, () -> SshString.readByteArrayFrom(in("0000000361")));
        assertThrows(EOFException.class, () -> SshUint32.readIntFrom(in("0102")));
    }
}
