/*
 * Generates real DSA keys with the ssh-keygen tool in a temporary folder, decodes the unencrypted
 * PEM body with DataReader to check the key's fields, and checks that DSAFormat and KeyFactory
 * stop with unchecked exceptions. The tests need an ssh-keygen on the path that still makes DSA
 * keys.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DsaKeyFileTest {

    @TempDir
    Path dir;

    private byte[] keyFile(String passphrase) throws Exception {
        // The name follows the passphrase length, "" giving id0 and "secret phrase" id13, so two
        // keys in one test never collide.
        Path key = dir.resolve("id" + passphrase.length());
        Process p = new ProcessBuilder("ssh-keygen", "-q", "-t", "dsa", "-m", "PEM", "-N", passphrase,
                "-f", key.toString()).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        return Files.readAllBytes(key);
    }

    @Test
    void dataReaderReadsTheDsaKeyBody() throws Exception {
        String pem = new String(keyFile(""), "US-ASCII");
        // The body runs from after the BEGIN line to the END marker; the MIME decoder skips the
        // line breaks.
        String body = pem.substring(pem.indexOf('\n') + 1, pem.lastIndexOf("-----END"));
        DataReader reader = new DataReader(new ByteArrayInputStream(Base64.getMimeDecoder().decode(body)));
        // 0x30 is the DER SEQUENCE tag that wraps the whole key.
        assertEquals(0x30, reader.readByte());
        // The total is one tag byte, three length bytes (0x82 and two length bytes) and the
        // content, so the two sides differ by four.
        assertEquals(reader.readLength() + 4, Base64.getMimeDecoder().decode(body).length);
        BigInteger[] v = new BigInteger[6];
        for (int i = 0; i < v.length; i++) {
            // Each of the six fields is a DER INTEGER, tag 0x02.
            assertEquals(0x02, reader.readByte());
            v[i] = reader.readBigInteger();
        }
        // The fields come in the order version, p, q, g, y, x.
        BigInteger p = v[1], q = v[2], g = v[3], y = v[4], x = v[5];
        assertEquals(BigInteger.ZERO, v[0]);
        assertEquals(1024, p.bitLength());
        assertEquals(160, q.bitLength());
        // q must divide p - 1.
        assertEquals(BigInteger.ZERO, p.subtract(BigInteger.ONE).mod(q));
        // The public value y must equal g to the power x mod p.
        assertEquals(y, g.modPow(x, p));
    }

    @Test
    void keyFileReadingStopsOnHiddenStrings() throws Exception {
        byte[] plain = keyFile("");
        byte[] encrypted = keyFile("secret phrase");
        // the hidden charset name stops parsing: an unchecked exception, not FormatException
        assertThrows(IllegalArgumentException.class, () -> new DSAFormat().restoreKeyPair(plain, ""));
        assertThrows(IllegalArgumentException.class, () -> new DSAFormat().restoreKeyPair(encrypted, "secret phrase"));
        // Only a RuntimeException is required, so any unchecked failure passes.
        assertThrows(RuntimeException.class, () -> new KeyFactory("secret phrase", new byte[8]));
    }
}
