/*
 * Reads and writes the version 4 attribute block, which adds a type byte, owner and group names, a
 * create time, optional nanoseconds and an ACL to the earlier layout. It reuses the parent's
 * fields and flag bits for size, permissions, atime, mtime and extensions, and its readFrom and
 * writeTo follow the field order shown below. getPermissions merges the type byte back into the
 * mode so callers see file type bits as in the older layout.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
<pre>
ATTRS (version 4)

        uint32   flags
        byte     type                 always present
        uint64   size                 present if flag SIZE
        string   owner                present if flag OWNERGROUP
        string   group                present if flag OWNERGROUP
        uint32   permissions          present if flag PERMISSIONS
        int64    atime                present if flag ACCESSTIME
        uint32   atime_nseconds       present if flag SUBSECOND_TIMES
        int64    createtime           present if flag CREATETIME
        uint32   createtime_nseconds  present if flag SUBSECOND_TIMES
        int64    mtime                present if flag MODIFYTIME
        uint32   mtime_nseconds       present if flag SUBSECOND_TIMES
        string   acl                  present if flag ACL
        uint32   extended_count       present if flag EXTENDED
        string   extended_type, string extended_data   (extended_count times)
</pre>
 */
public class SftpFileAttributes2 extends SftpFileAttributes {
    /**
     * ACCESSTIME has the same bit as the parent's ACMODTIME, but here it covers atime alone.
     */
    public static final int ACCESSTIME = 0x00000008;
    public static final int CREATETIME = 0x00000010;
    public static final int MODIFYTIME = 0x00000020;
    public static final int ACL = 0x00000040;
    public static final int OWNERGROUP = 0x00000080;
    public static final int SUBSECOND_TIMES = 0x00000100;

    /**
     * Indexed by the wire type byte; index 0 has no type.
     */
    private static final FileType[] TYPES = {
        null, FileType.REGULAR, FileType.DIRECTORY, FileType.SYMLINK, FileType.SPECIAL, FileType.UNKNOWN
    };
    /**
     * Unix file type bits for each entry of TYPES, zero where no bits are added.
     */
    private static final int[] TYPE_BITS = {0, 0100000, 0040000, 0120000, 0, 0};

    /**
     * Defaults to 5, the index of FileType.UNKNOWN.
     */
    private int type = 5;
    private String owner = "";
    private String group = "";
    private long createtime;
    /**
     * Nanoseconds for atime, createtime and mtime, in that order.
     */
    private final int[] nseconds = new int[3];
    private byte[] acl = new byte[0];

    public static SftpFileAttributes readFrom(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        SftpFileAttributes2 attrs = new SftpFileAttributes2();
        attrs.flags = data.readInt();
        // The type byte comes right after flags whatever the flags say.
        attrs.type = data.readUnsignedByte();
        if ((attrs.flags & SIZE) != 0) {
            attrs.size = data.readLong();
        }
        if ((attrs.flags & OWNERGROUP) != 0) {
            attrs.owner = SshString.readStringFrom(in);
            attrs.group = SshString.readStringFrom(in);
        }
        if ((attrs.flags & PERMISSIONS) != 0) {
            attrs.permissions = data.readInt();
        }
        // One SUBSECOND_TIMES bit governs all three times: each present time is followed by its
        // nanoseconds only when it is set, otherwise that slot becomes zero.
        boolean subseconds = (attrs.flags & SUBSECOND_TIMES) != 0;
        if ((attrs.flags & ACCESSTIME) != 0) {
            attrs.atime = data.readLong();
            attrs.nseconds[0] = subseconds ? data.readInt() : 0;
        }
        if ((attrs.flags & CREATETIME) != 0) {
            attrs.createtime = data.readLong();
            attrs.nseconds[1] = subseconds ? data.readInt() : 0;
        }
        if ((attrs.flags & MODIFYTIME) != 0) {
            attrs.mtime = data.readLong();
            attrs.nseconds[2] = subseconds ? data.readInt() : 0;
        }
        if ((attrs.flags & ACL) != 0) {
            attrs.acl = SshString.readByteArrayFrom(in);
        }
        // Extensions use the parent's reader, so they stay last.
        attrs.readExtended(in);
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(flags);
        data.writeByte(type);
        if ((flags & SIZE) != 0) {
            data.writeLong(size);
        }
        if ((flags & OWNERGROUP) != 0) {
            SshString.writeStringTo(owner, out);
            SshString.writeStringTo(group, out);
        }
        if ((flags & PERMISSIONS) != 0) {
            data.writeInt(permissions);
        }
        boolean subseconds = (flags & SUBSECOND_TIMES) != 0;
        // Parallel arrays in wire order; index i also selects nseconds[i].
        long[] times = {atime, createtime, mtime};
        int[] timeFlags = {ACCESSTIME, CREATETIME, MODIFYTIME};
        for (int i = 0; i < times.length; i++) {
            if ((flags & timeFlags[i]) != 0) {
                data.writeLong(times[i]);
                if (subseconds) {
                    data.writeInt(nseconds[i]);
                }
            }
        }
        if ((flags & ACL) != 0) {
            SshString.writeByteArrayTo(acl, out);
        }
        writeExtended(out);
    }

    public void setType(FileType type) {
        // Stores the index of the type in TYPES. Example: FileType.DIRECTORY gives 2.
        this.type = Arrays.asList(TYPES).lastIndexOf(type);
    }

    public String getOwner() {
        return owner;
    }

    public String getGroup() {
        return group;
    }

    /** The permissions, with the file type bits taken from the type byte. */
    @Override
    public FilePermissions getPermissions() {
        int mode = permissions;
        // Type bits are added only when the mode has none. Example: permissions 0644 with type 2
        // gives 040644; types 4 and 5 add nothing.
        if ((mode & 0170000) == 0 && type > 0 && type < TYPE_BITS.length) {
            mode |= TYPE_BITS[type];
        }
        return new FilePermissions(mode);
    }

    @Override
    public String toString() {
        return getPermissions() + " " + owner + " " + group + " " + size + " " + mtime;
    }
}
