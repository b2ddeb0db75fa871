/*
 * Carries one SftpFileAttributes block as an SFTP ATTRS reply (type 105). readFrom reads the
 * request id and then the attributes from a stream positioned at the id, and writeTo emits the
 * base packet header before the attributes, so both directions keep the same field order.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrs extends SftpPacket {
    public static final int TYPE = 105;

    private final SftpFileAttributes attrs;

    public SshFxpAttrs(SftpFileAttributes attrs) {
        super(TYPE);
        DebugFlags.checkNotNull(attrs);
        this.attrs = attrs;
    }

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket pkt = new SshFxpAttrs(SftpFileAttributes.readFrom(in));
        pkt.setId(id);
        return pkt;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        attrs.writeTo(out);
    }

    @Override
    public String toString() {
        return "" + attrs;
    }
}
