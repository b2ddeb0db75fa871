/*
 * Version 4 fstat request: the parent's handle request followed by the requested attribute bits.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SshFxpFstat;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.OutputStream;

public class SshFxpFstat2 extends SshFxpFstat {
    private final AttributePresenceFlags2 flags;

    public SshFxpFstat2(byte[] handle, AttributePresenceFlags2 flags) {
        super(handle);
        this.flags = flags;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The bits go last, after everything the parent writes.
        super.writeTo(out);
        SshUint32.writeIntTo(flags.getFlags(), out);
    }
}
