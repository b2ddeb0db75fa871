/*
 * Holds the names of an SSH_FXP_NAME reply and converts them to and from the wire; writeTo emits
 * id and count, then hands each entry to writeName, which a version-specific subclass overrides to
 * change the per-entry layout.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
<pre>
SSH_FXP_NAME

        uint32        id
        uint32        count
        count times: string filename, string longname, ATTRS attrs
</pre>
 */
public class SshFxpName extends SftpPacket {
    public static final int TYPE = 104;

    private final SftpName[] names;

    /**
     * Called after the type byte has been consumed, so the stream starts at the id.
     */
    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        // The count sizes the array directly; a count of zero gives an empty listing.
        SftpName[] names = new SftpName[SshUint32.readIntFrom(in)];
        for (int i = 0; i < names.length; i++) {
            names[i] = SftpName.readFrom(in);
        }
        // The id is set after construction because the constructor takes only the names.
        SftpPacket packet = new SshFxpName(names);
        packet.setId(id);
        return packet;
    }

    public SshFxpName(SftpName[] names) {
        super(TYPE);
        DebugFlags.checkNotNull(names);
        this.names = names;
    }

    public SftpName[] getNames() {
        return names;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeIntTo(names.length, out);
        for (int i = 0; i < names.length; i++) {
            writeName(names[i], out);
        }
    }

    /**
     * Default entry layout is whatever SftpName.writeTo emits.
     */
    protected void writeName(SftpName name, OutputStream out) throws IOException {
        name.writeTo(out);
    }
}
