/*
 * Models an SFTP FSETSTAT request (type 10) that applies a set of file attributes to an open
 * handle. On the wire the base header comes first, then the handle as an SSH string, then the
 * attributes block, and readFrom decodes the id, handle and attributes in that same order. accept
 * routes the packet to PacketDispatcher.onSshFxpFsetstat.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstat extends SftpPacket implements Dispatchable {
    public static final int TYPE = 10;

    /**
     * Both fields keep the caller's objects without copying them.
     */
    private final byte[] handle;
    private final SftpFileAttributes attrs;

    public SshFxpFsetstat(byte[] handle, SftpFileAttributes attrs) {
        super(TYPE);
        DebugFlags.checkNotNull(handle);
        DebugFlags.checkNotNull(attrs);
        this.handle = handle;
        this.attrs = attrs;
    }

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        // The handle has to be read before the attributes because the attributes follow it on the
        // wire.
        byte[] handle = SshString.readByteArrayFrom(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in);

        SftpPacket pkt = new SshFxpFsetstat(handle, attrs);
        pkt.setId(id);
        return pkt;
    }

    public byte[] getHandle() {
        return handle;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeByteArrayTo(handle, out);
        attrs.writeTo(out);
    }

    public SftpPacket accept(PacketDispatcher packetDispatcher) throws IOException {
        DebugFlags.checkNotNull(packetDispatcher);
        return packetDispatcher.onSshFxpFsetstat(this);
    }

    @Override
    public String toString() {
        // Lists the handle bytes as space-separated signed decimals, followed directly by the
        // attributes' text, e.g. handle {1, 2} with attributes printing "A" gives "1 2A".
        StringBuffer buf = new StringBuffer();
        buf.append("");
        for (int i = 0; i < handle.length; i++) {
            buf.append(handle[i]);
            if (i < handle.length - 1) {
                buf.append(' ');
            }
        }
        buf.append("").append(attrs);

        return buf.toString();
    }
}
