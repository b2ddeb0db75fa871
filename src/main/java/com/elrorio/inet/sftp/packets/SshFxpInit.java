/*
 * Represents the SFTP INIT message (type 1), which opens a session by announcing a protocol
 * version. It carries no request id, so readFrom reads only the uint32 version. writeTo skips
 * super.writeTo and writes the type byte and the version itself. accept passes the packet to
 * PacketDispatcher.onSshFxpInit.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInit extends SftpPacket implements Dispatchable {
    public static final int TYPE = 1;

    private final int version;

    public SshFxpInit(int version) {
        super(TYPE);
        this.version = version;
    }

    public static SftpPacket readFrom(InputStream in) throws IOException {
        return new SshFxpInit(SshUint32.readIntFrom(in));
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        DebugFlags.checkNotNull(out);
        SshByte.writeIntTo(type, out);
        SshUint32.writeIntTo(version, out);
    }

    public SftpPacket accept(PacketDispatcher packetDispatcher) throws IOException {
        DebugFlags.checkNotNull(packetDispatcher);
        return packetDispatcher.onSshFxpInit(this);
    }

    @Override
    public String toString() {
        // Shows only the version number, e.g. "3".
        return "" + version;
    }
}
