/*
 * Builds the SSH_FXP_OPENDIR request, which carries only a path after the common type and id.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.OutputStream;

/**
<pre>
SSH_FXP_OPENDIR

        uint32        id
        string        path
</pre>
 */
public class SshFxpOpendir extends SftpPacket {
    public static final int TYPE = 11;

    private final String path;

    public SshFxpOpendir(String path) {
        super(TYPE);
        DebugFlags.checkNotNull(path);
        this.path = path;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Type and id go first, then the path as an SSH string.
        super.writeTo(out);
        SshString.writeStringTo(path, out);
    }
}
