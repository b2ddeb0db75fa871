/*
 * Models an SFTP FSTAT request (type 8) asking for the attributes of an open handle. readFrom
 * reads the request id and then the handle string, and writeTo writes them in the same order after
 * the base header. accept calls PacketDispatcher.onSshFxpFstat and returns its result.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstat extends SftpPacket implements Dispatchable {
    public static final int TYPE = 8;

    private final byte[] handle;

    public SshFxpFstat(byte[] handle) {
        super(TYPE);
        DebugFlags.checkNotNull(handle);
        this.handle = handle;
    }

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);

        // The id is set after construction because the public constructor takes only the handle.
        SftpPacket pkt = new SshFxpFstat(SshString.readByteArrayFrom(in));
        pkt.setId(id);
        return pkt;
    }

    public byte[] getHandle() {
        return handle;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeByteArrayTo(handle, out);
    }

    public SftpPacket accept(PacketDispatcher packetDispatcher) throws IOException {
        DebugFlags.checkNotNull(packetDispatcher);
        return packetDispatcher.onSshFxpFstat(this);
    }

    @Override
    public String toString() {
        // Prints the handle bytes as signed decimals with single spaces between them, e.g. {7, -1}
        // gives "7 -1".
        StringBuffer buf = new StringBuffer("");
        for (int i = 0; i < handle.length; i++) {
            buf.append(handle[i]);
            if (i < handle.length - 1) {
                buf.append(' ');
            }
        }
        return buf.toString();
    }
}
