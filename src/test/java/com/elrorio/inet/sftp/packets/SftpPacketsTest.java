/*
 * Round-trips every SFTP packet class through its writeTo and its static readFrom. It also checks
 * that a name entry laid out byte by byte decodes to the expected fields and re-encodes
 * identically. roundTrip is the shared path: it sets an id, writes the packet, checks the type
 * byte, reads the rest back reflectively and re-writes the copy. A field lost in either direction
 * then shows up as a byte mismatch.
 */
package com.elrorio.inet.sftp.packets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.v3.packets.SshFxpReadlink;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v3.packets.SshFxpSymlink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HexFormat;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SftpPacketsTest {

    /**
     * Returns the whole packet as written, starting with its type byte.
     */
    static byte[] bytes(SftpPacket packet) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        packet.writeTo(out);
        return out.toByteArray();
    }

    /** Writes the packet, reads it back with its class's readFrom and returns the copy. */
    static SftpPacket roundTrip(SftpPacket packet, int type) throws Exception {
        // An id above the signed int range exercises the unsigned 32-bit handling on both the
        // write and the read.
        packet.setId(0x80000001L);
        byte[] written = bytes(packet);
        assertEquals(type, written[0] & 0xff);
        // readFrom expects the type byte to be consumed already, so reading starts at offset 1.
        InputStream in = new ByteArrayInputStream(written, 1, written.length - 1);
        // The method is looked up by reflection and invoked on null, so every packet class must
        // declare a public static readFrom(InputStream).
        SftpPacket copy = (SftpPacket) packet.getClass().getMethod("readFrom", InputStream.class).invoke(null, in);
        // Nothing may be left over: readFrom must consume exactly what writeTo produced.
        assertEquals(0, in.available());
        assertArrayEquals(written, bytes(copy));
        return copy;
    }

    @Test
    void everyPacketWritesAndReadsBack() throws Exception {
        byte[] handle = {0, 1, 2};
        SftpFileAttributes attrs = new SftpFileAttributes();
        attrs.setUid(1000);
        attrs.setGid(100);
        // Octal 0100644 carries the regular-file type bits along with rw-r--r--. That is why the
        // SshFxpAttrs round trip at the end reports FileType.REGULAR.
        attrs.setPermissions(new FilePermissions(0100644));

        // The second argument is the SFTP packet type number, for example 1 for init, 2 for
        // version, 101 for status and 105 for attrs.
        assertEquals(3, ((SshFxpInit) roundTrip(new SshFxpInit(3), 1)).getVersion());
        SshFxpVersion version = (SshFxpVersion) roundTrip(new SshFxpVersion(3, Map.of("x@y", new byte[] {7})), 2);
        assertArrayEquals(new byte[] {7}, (byte[]) version.getExtensions().get("x@y"));
        assertArrayEquals(handle, ((SshFxpClose) roundTrip(new SshFxpClose(handle), 4)).getHandle());
        assertEquals("/l", ((SshFxpLstat) roundTrip(new SshFxpLstat("/l"), 7)).getPath());
        assertArrayEquals(handle, ((SshFxpFstat) roundTrip(new SshFxpFstat(handle), 8)).getHandle());
        assertEquals(1000, ((SshFxpSetstat) roundTrip(new SshFxpSetstat("/s", attrs), 9)).getAttrs().getUid());
        assertEquals(100, ((SshFxpFsetstat) roundTrip(new SshFxpFsetstat(handle, attrs), 10)).getAttrs().getGid());
        assertArrayEquals(handle, ((SshFxpReaddir) roundTrip(new SshFxpReaddir(handle), 12)).getHandle());
        assertEquals("/r", ((SshFxpRemove) roundTrip(new SshFxpRemove("/r"), 13)).getFileName());
        assertEquals("/d", ((SshFxpRmdir) roundTrip(new SshFxpRmdir("/d"), 15)).getPath());
        assertEquals(".", ((SshFxpRealpath) roundTrip(new SshFxpRealpath("."), 16)).getPath());
        // A non-ASCII path checks that the string is encoded and decoded with the same charset.
        assertEquals("/\u00e9", ((SshFxpStat) roundTrip(new SshFxpStat("/\u00e9"), 17)).getPath());
        assertEquals("/k", ((SshFxpReadlink) roundTrip(new SshFxpReadlink("/k"), 19)).getPath());
        SshFxpSymlink link = (SshFxpSymlink) roundTrip(new SshFxpSymlink("/a", "/b"), 20);
        assertEquals("/a" + "/b", link.getLinkPath() + link.getTargetPath());
        // Both status classes use type 101; SshFxpStatus2 adds the message and language tag
        // fields.
        assertEquals(4, ((SshFxpStatus) roundTrip(new SshFxpStatus(4), 101)).getCode());
        SshFxpStatus2 status = (SshFxpStatus2) roundTrip(new SshFxpStatus2(2, "No such file", "en"), 101);
        assertEquals(2 + "No such file" + "en", status.getCode() + status.getMessage() + status.getLanguageTag());
        assertArrayEquals(handle, ((SshFxpHandle) roundTrip(new SshFxpHandle(handle), 102)).getHandle());
        // SshFxpData(handle, 2, 1) takes one byte at offset 2 of {0, 1, 2}, so the data read back
        // is {2}.
        assertArrayEquals(new byte[] {2}, ((SshFxpData) roundTrip(new SshFxpData(handle, 2, 1), 103)).getData());
        assertEquals(FileType.REGULAR,
                ((SshFxpAttrs) roundTrip(new SshFxpAttrs(attrs), 105)).getAttrs().getPermissions().getFileType());
    }

    @Test
    void readsNameEntryLaidOutAsTheDraft() throws Exception {
        // filename "a.txt", longname "-rw-r--r-- x", ATTRS with every flag and one extension
        String hex = "00000005612e747874" + "0000000c2d72772d722d2d722d2d2078"
                + "8000000f" + "0000000100000002" + "000003e8" + "00000064" + "000081a4"
                + "5f5e1000" + "65000000" + "00000001" + "0000000178" + "000000017a";
        byte[] data = HexFormat.of().parseHex(hex);
        // A name entry has no type byte or id, so SftpName.readFrom is given the bytes directly.
        SftpName name = SftpName.readFrom(new ByteArrayInputStream(data));
        assertEquals("a.txt", name.getFileName("UTF-8"));
        assertEquals("-rw-r--r-- x", new String(name.getLongName(), "UTF-8"));
        SftpFileAttributes attrs = name.getAttrs();
        // The size exceeds 32 bits, which confirms that the size field is read as a 64-bit value.
        assertEquals(0x100000002L, attrs.getSize());
        assertEquals(1000, attrs.getUid());
        assertEquals(100, attrs.getGid());
        assertEquals("-rw-r--r--", attrs.getPermissions().toString());
        assertEquals(0x5f5e1000L, attrs.getAtime());
        assertEquals(0x65000000L, attrs.getMtime());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        name.writeTo(out);
        // Writing back reproduces every byte, including the extension pair, so no attribute is
        // dropped or reordered. The next check subtracts the 5 bytes of type and id from an
        // SshFxpAttrs with no attributes set: 9 bytes in all, leaving 4 for the flags word.
        assertEquals(hex, HexFormat.of().formatHex(out.toByteArray()));
        // no flags: only the flags word
        assertEquals(4, bytes(new SshFxpAttrs(new SftpFileAttributes())).length - 5);
    }
}
