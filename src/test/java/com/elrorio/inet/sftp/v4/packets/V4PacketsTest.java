package com.elrorio.inet.sftp.v4.packets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class V4PacketsTest {

    static String hex(SftpPacket packet) throws Exception {
        packet.setId(7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        packet.writeTo(out);
        return HexFormat.of().formatHex(out.toByteArray());
    }

    @Test
    void requestsWriteTheVersion4Layout() throws Exception {
        AttributePresenceFlags2 flags = new AttributePresenceFlags2();
        flags.setSizePresent();
        flags.setPermissionsPresent();
        flags.setCreateTimePresent();
        flags.setOwnerGroupPresent();
        String id = "00000007";
        String path = "000000022f61";
        assertEquals("11" + id + path + "00000095", hex(new SshFxpStat2("/a", flags)));
        assertEquals("07" + id + path + "00000095", hex(new SshFxpLstat2("/a", flags)));
        assertEquals("08" + id + "0000000101" + "00000095", hex(new SshFxpFstat2(new byte[] {1}, flags)));

        SftpFileAttributes2 attrs = new SftpFileAttributes2();
        assertEquals("0e" + id + path + "00000000" + "05", hex(new SshFxpMkdir2("/a", attrs)));
        attrs.setType(FileType.REGULAR);
        attrs.setPermissions(new FilePermissions(0644));
        String v4attrs = "00000004" + "01" + "000001a4";
        assertEquals("09" + id + path + v4attrs, hex(new SshFxpSetstat2("/a", attrs)));
        assertEquals("0a" + id + "0000000101" + v4attrs, hex(new SshFxpFsetstat2(new byte[] {1}, attrs)));
        assertEquals("03" + id + path + "0000002a" + v4attrs,
                hex(new SshFxpOpen2("/a", RandomAccessOptions.CREATE_NEW, RandomAccessMode.WRITE, attrs)));
    }

    @Test
    void repliesReadBack() throws Exception {
        // flags SIZE|OWNERGROUP|PERMISSIONS|ACCESSTIME|MODIFYTIME|SUBSECOND_TIMES|ACL, type directory
        String attrs = "000001ed" + "02" + "0000000000001000" + "00000001750000000167" + "000001ed"
                + "0000000065000000" + "00000009" + "0000000065000001" + "0000000a" + "0000000161";
        String name = "68" + "00000007" + "00000001" + "00000003737562" + attrs;
        SshFxpName2 packet = (SshFxpName2) SshFxpName2.readFrom(
                new ByteArrayInputStream(HexFormat.of().parseHex(name.substring(2))));
        SftpName entry = packet.getNames()[0];
        assertEquals("sub", entry.getFileName("UTF-8"));
        assertArrayEquals(new byte[0], entry.getLongName());
        SftpFileAttributes2 read = (SftpFileAttributes2) entry.getAttrs();
        assertEquals("drwxr-xr-x", read.getPermissions().toString());
        assertEquals(4096, read.getSize());
        assertEquals("u" + "g", read.getOwner() + read.getGroup());
        assertEquals(0x65000000L, read.getAtime());
        assertEquals(0x65000001L, read.getMtime());
        assertEquals(name, hex(packet));

        String attrsPacket = "69" + "00000007" + attrs;
        SftpPacket copy = SshFxpAttrs2.readFrom(new ByteArrayInputStream(HexFormat.of().parseHex(attrsPacket.substring(2))));
        assertEquals(attrsPacket, hex(copy));
    }
}
