/*
 * Version 4 stat request: the path request followed by a uint32 of requested attribute bits.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SshFxpStat;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.OutputStream;

public class SshFxpStat2 extends SshFxpStat {
    private final AttributePresenceFlags2 flags;

    public SshFxpStat2(String path, AttributePresenceFlags2 flags) {
        super(path);
        this.flags = flags;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Parent fields first, then the bits.
        super.writeTo(out);
        SshUint32.writeIntTo(flags.getFlags(), out);
    }
}
