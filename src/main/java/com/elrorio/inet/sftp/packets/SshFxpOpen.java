/*
 * Builds the SSH_FXP_OPEN request, turning a RandomAccessMode and RandomAccessOptions pair into
 * the pflags bit mask once at construction, then writing path, pflags and attributes after the
 * common header.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.OutputStream;

/**
<pre>
SSH_FXP_OPEN

        uint32        id
        string        filename
        uint32        pflags
        ATTRS         attrs
</pre>
 */
public class SshFxpOpen extends SftpPacket {
    public static final int TYPE = 3;

    /**
     * Bits of pflags; getPflags ORs several of them together.
     */
    public static final int READ = 0x01;
    public static final int WRITE = 0x02;
    public static final int APPEND = 0x04;
    public static final int CREAT = 0x08;
    public static final int TRUNC = 0x10;
    public static final int EXCL = 0x20;

    private final String path;
    private final int pflags;
    private final SftpFileAttributes attrs;

    public SshFxpOpen(String path, RandomAccessOptions options, RandomAccessMode mode, SftpFileAttributes attrs) {
        super(TYPE);
        DebugFlags.checkNotNull(path);
        DebugFlags.checkNotNull(attrs);
        this.path = path;
        this.pflags = getPflags(options, mode);
        this.attrs = attrs;
    }

    /**
     * Any mode other than READ gives WRITE, then the option adds bits. Example: a non-READ mode
     * with TRUNCATE gives 0x02 | 0x08 | 0x10 = 0x1A; options not listed keep just the access bit.
     */
    protected static int getPflags(RandomAccessOptions options, RandomAccessMode mode) {
        int flags = mode == RandomAccessMode.READ ? READ : WRITE;
        // A null options value makes this switch throw NullPointerException.
        switch (options) {
        case APPEND:
            return flags | APPEND;
        case CREATE:
            return flags | CREAT;
        case CREATE_NEW:
            return flags | CREAT | EXCL;
        case TRUNCATE:
            return flags | CREAT | TRUNC;
        default:
            return flags;
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(path, out);
        // The mask is written as computed in the constructor; later changes to the inputs have no
        // effect.
        SshUint32.writeIntTo(pflags, out);
        attrs.writeTo(out);
    }
}
