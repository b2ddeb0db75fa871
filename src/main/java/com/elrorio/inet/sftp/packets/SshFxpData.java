/*
 * Holds the payload of an SFTP DATA reply (type 103) in the packet's own byte array. readFrom
 * decodes the request id and then one SSH string, and writeTo writes the base header followed by
 * that payload as an SSH string.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpData extends SftpPacket {
    public static final int TYPE = 103;

    private final byte[] data;

    public SshFxpData(byte[] data) {
        this(data, 0, data.length);
    }

    private SshFxpData(long id, byte[] data) {
        this(data);
        setId(id);
    }

    public SshFxpData(byte[] data, int offset, int length) {
        super(TYPE);

        // Copies length bytes starting at offset, e.g. offset 2 and length 4 on a 10-byte array
        // takes indexes 2 to 5; a range outside the source makes arraycopy throw.
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, this.data.length);
    }

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpData(id, SshString.readByteArrayFrom(in));
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeByteArrayTo(data, out);
    }

    @Override
    public String toString() {
        return "";
    }
}
