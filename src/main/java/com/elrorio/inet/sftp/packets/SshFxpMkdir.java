/*
 * Builds the SSH_FXP_MKDIR request: after the common type and id it writes the path string and
 * then the attribute block, which a subclass may supply in another version's layout.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.OutputStream;

/**
<pre>
SSH_FXP_MKDIR

        uint32        id
        string        path
        ATTRS         attrs
</pre>
 */
public class SshFxpMkdir extends SftpPacket {
    public static final int TYPE = 14;

    private final String path;
    private final SftpFileAttributes attrs;

    public SshFxpMkdir(String path, SftpFileAttributes attrs) {
        super(TYPE);
        DebugFlags.checkNotNull(path);
        DebugFlags.checkNotNull(attrs);
        this.path = path;
        this.attrs = attrs;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The base call writes type and id first, matching the field order above.
        super.writeTo(out);
        SshString.writeStringTo(path, out);
        attrs.writeTo(out);
    }
}
