/*
 * Tests the transport compressors. ZlibCompression uses one instance per direction and is
 * cross-checked against java.util.zip; NullCompression returns copies of the input range it is
 * given.
 */
package com.elrorio.inet.ssh.transport.compression.zlib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.compression.NullCompression;

import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

class CompressionTest {

    @Test
    void zlibPayloadsOnOneStream() throws Exception {
        // true builds the compressing side and false the decompressing side. All three packets
        // pass through this same pair and one Inflater, so stream state carries over from packet
        // to packet.
        Compression compressor = new ZlibCompression(true);
        ZlibCompression decompressor = new ZlibCompression(false);
        Inflater inflater = new Inflater();
        byte[] framed = "..payload..".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < 3; i++) {
            // The 200 trailing spaces make the first payload compressible, which the length
            // assertion below needs.
            byte[] payload = ("SSH payload number " + i + " ".repeat(200)).getBytes(StandardCharsets.US_ASCII);
            // Later rounds compress only the range at offset 2 with length 7 of "..payload..",
            // which is "payload".
            byte[] packed = i == 0 ? compressor.update(payload) : compressor.update(framed, 2, 7);
            byte[] expected = i == 0 ? payload : "payload".getBytes(StandardCharsets.US_ASCII);
            assertTrue(i > 0 || packed.length < payload.length);
            assertArrayEquals(expected, decompressor.update(packed));
            // each packet is flushed: java.util.zip inflates it at once too
            inflater.setInput(packed);
            byte[] out = new byte[expected.length];
            // One inflate call yields the whole packet, so each compressed packet ends on a flush
            // boundary.
            assertEquals(expected.length, inflater.inflate(out));
            assertArrayEquals(expected, out);
        }
        assertEquals("", compressor.getAlgorithm());
        // Four bytes that do not form a zlib stream make the decompressor throw a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> new ZlibCompression(false).update(new byte[] {1, 2, 3, 4}));
    }

    @Test
    void nullCompressionCopiesTheRange() {
        NullCompression none = new NullCompression();
        byte[] buffer = {1, 2, 3, 4};
        assertArrayEquals(new byte[] {2, 3}, none.update(buffer, 1, 2));
        assertArrayEquals(buffer, none.update(buffer));
    }
}
