/*
 * Models an SFTP LSTAT request (type 7) asking for the attributes of a path. readFrom reads the
 * request id and then the path through SshString.readStringFrom, and writeTo appends the path
 * after the base header. accept routes the packet to PacketDispatcher.onSshFxpLstat.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstat extends SftpPacket implements Dispatchable {
    public static final int TYPE = 7;

    private final String path;

    public SshFxpLstat(String path) {
        super(TYPE);
        DebugFlags.checkNotNull(path);
        this.path = path;
    }

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);

        // The path is decoded before the packet is built, so setId runs only after parsing
        // succeeds, and an IOException from the read leaves no half-built packet.
        SftpPacket pkt = new SshFxpLstat(SshString.readStringFrom(in));
        pkt.setId(id);
        return pkt;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(path, out);
    }

    public SftpPacket accept(PacketDispatcher packetDispatcher) throws IOException {
        DebugFlags.checkNotNull(packetDispatcher);
        return packetDispatcher.onSshFxpLstat(this);
    }

    @Override
    public String toString() {
        return "" + path;
    }
}
