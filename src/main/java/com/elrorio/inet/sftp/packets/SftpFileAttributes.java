/*
 * Reads and writes the SFTP attribute block shown below, where a flags word decides which optional
 * fields follow. readFrom and writeTo walk the fields in the same fixed order and share
 * readExtended and writeExtended for the trailing extension pairs, so a subclass with another
 * layout can reuse them. The setters store a value and adjust flags so that the next writeTo
 * includes it.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
<pre>
ATTRS (versions 2 and 3)

        uint32   flags
        uint64   size           present if flag SIZE
        uint32   uid            present if flag UIDGID
        uint32   gid            present if flag UIDGID
        uint32   permissions    present if flag PERMISSIONS
        uint32   atime          present if flag ACMODTIME
        uint32   mtime          present if flag ACMODTIME
        uint32   extended_count present if flag EXTENDED
        string   extended_type, string extended_data   (extended_count times)
</pre>
 */
public class SftpFileAttributes {
    public static boolean enabled = false;

    /**
     * Bit masks for the flags word; EXTENDED is the sign bit of the int.
     */
    public static final int SIZE = 0x00000001;
    public static final int UIDGID = 0x00000002;
    public static final int PERMISSIONS = 0x00000004;
    public static final int ACMODTIME = 0x00000008;
    public static final int EXTENDED = 0x80000000;

    /**
     * Only fields whose bit is set here are read or written; the others keep their Java defaults.
     */
    protected int flags;
    protected long size;
    protected int uid;
    protected int gid;
    protected int permissions;
    protected long atime;
    protected long mtime;
    /**
     * Extension type to data bytes; insertion order is kept, so writeExtended emits pairs in the
     * order they were read or added.
     */
    protected final Map extended = new LinkedHashMap();

    public static SftpFileAttributes readFrom(InputStream in) throws IOException {
        SftpFileAttributes attrs = new SftpFileAttributes();
        // Example: flags 0x05 makes the reader take size and then permissions, skipping uid, gid
        // and both times.
        attrs.flags = SshUint32.readIntFrom(in);
        if ((attrs.flags & SIZE) != 0) {
            // The 64-bit size is read big-endian through DataInputStream, which adds no buffering,
            // so no bytes past the field are consumed.
            attrs.size = new DataInputStream(in).readLong();
        }
        if ((attrs.flags & UIDGID) != 0) {
            attrs.uid = SshUint32.readIntFrom(in);
            attrs.gid = SshUint32.readIntFrom(in);
        }
        if ((attrs.flags & PERMISSIONS) != 0) {
            attrs.permissions = SshUint32.readIntFrom(in);
        }
        if ((attrs.flags & ACMODTIME) != 0) {
            attrs.atime = SshUint32.readLongFrom(in);
            attrs.mtime = SshUint32.readLongFrom(in);
        }
        // Extensions are always last, after every fixed field.
        attrs.readExtended(in);
        return attrs;
    }

    protected void readExtended(InputStream in) throws IOException {
        if ((flags & EXTENDED) != 0) {
            // The count is read through the long variant of the uint32 reader; an extension type
            // seen twice keeps the later data but its first position in the map.
            for (long n = SshUint32.readLongFrom(in); n > 0; n--) {
                extended.put(SshString.readStringFrom(in), SshString.readByteArrayFrom(in));
            }
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        // Fields are written in exactly the order readFrom reads them, so a written block reads
        // back the same.
        SshUint32.writeIntTo(flags, out);
        if ((flags & SIZE) != 0) {
            new DataOutputStream(out).writeLong(size);
        }
        if ((flags & UIDGID) != 0) {
            SshUint32.writeIntTo(uid, out);
            SshUint32.writeIntTo(gid, out);
        }
        if ((flags & PERMISSIONS) != 0) {
            SshUint32.writeIntTo(permissions, out);
        }
        if ((flags & ACMODTIME) != 0) {
            SshUint32.writeLongTo(atime, out);
            SshUint32.writeLongTo(mtime, out);
        }
        writeExtended(out);
    }

    protected void writeExtended(OutputStream out) throws IOException {
        if ((flags & EXTENDED) != 0) {
            // The count comes from the map size, so it always matches the number of pairs written
            // after it.
            SshUint32.writeIntTo(extended.size(), out);
            for (Iterator i = extended.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                SshString.writeStringTo((String) entry.getKey(), out);
                SshString.writeByteArrayTo((byte[]) entry.getValue(), out);
            }
        }
    }

    public long getSize() {
        return size;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
        // Sets UIDGID so uid and gid are both written, and clears SIZE so the next writeTo leaves
        // size out; setGid does the same.
        flags = flags & ~SIZE | UIDGID;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
        flags = flags & ~SIZE | UIDGID;
    }

    public FilePermissions getPermissions() {
        // Builds a new FilePermissions from the raw mode on each call.
        return new FilePermissions(permissions);
    }

    public void setPermissions(FilePermissions permissions) {
        this.permissions = permissions.getMode();
        // Adds PERMISSIONS and likewise clears SIZE; any other flags already set stay.
        flags = flags & ~SIZE | PERMISSIONS;
    }

    public long getAtime() {
        return atime;
    }

    public long getMtime() {
        return mtime;
    }

    @Override
    public String toString() {
        return getPermissions() + " " + uid + " " + gid + " " + size + " " + mtime;
    }
}
