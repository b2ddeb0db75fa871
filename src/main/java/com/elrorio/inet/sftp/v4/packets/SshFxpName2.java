/*
 * Version 4 name reply, where each entry is a filename and a version 4 attribute block with no
 * long name. readFrom builds entries with an empty long name, and writeName leaves it out again,
 * so a reply read here writes back in the same layout.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
<pre>
SSH_FXP_NAME (version 4)

        uint32        id
        uint32        count
        count times: string filename, ATTRS attrs
</pre>
 The names have no long name: theirs is empty.
 */
public class SshFxpName2 extends SshFxpName {

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpName[] names = new SftpName[SshUint32.readIntFrom(in)];
        for (int i = 0; i < names.length; i++) {
            // Filenames are kept as raw bytes, and each entry gets its own empty long name array.
            names[i] = new SftpName(SshString.readByteArrayFrom(in), new byte[0], SftpFileAttributes2.readFrom(in));
        }
        SftpPacket packet = new SshFxpName2(names);
        packet.setId(id);
        return packet;
    }

    public SshFxpName2(SftpName[] names) {
        super(names);
    }

    @Override
    protected void writeName(SftpName name, OutputStream out) throws IOException {
        // Overrides the per-entry writer so the count loop in writeTo emits filename then
        // attributes only.
        SshString.writeByteArrayTo(name.getFileName(), out);
        name.getAttrs().writeTo(out);
    }
}
