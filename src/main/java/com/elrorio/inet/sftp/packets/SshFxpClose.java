/*
 * Represents an SFTP CLOSE request (type 4) that names an open handle as raw bytes. readFrom reads
 * the request id and then the handle, and writeTo appends the handle as an SSH string after the
 * base header. accept hands the packet to PacketDispatcher.onSshFxpClose and returns whatever that
 * handler produces.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpClose extends SftpPacket implements Dispatchable {
    public static final int TYPE = 4;

    /**
     * Stored exactly as passed in and returned as is by getHandle, so callers share the same
     * array.
     */
    private final byte[] handle;

    public SshFxpClose(byte[] handle) {
        super(TYPE);
        DebugFlags.checkNotNull(handle);
        this.handle = handle;
    }

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpClose(id, SshString.readByteArrayFrom(in));
    }

    private SshFxpClose(long id, byte[] handle) {
        this(handle);
        setId(id);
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
        return packetDispatcher.onSshFxpClose(this);
    }

    @Override
    public String toString() {
        // Renders each handle byte as a signed decimal with single spaces between them, e.g. {1,
        // -2, 3} gives "1 -2 3", and an empty handle gives an empty string.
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
