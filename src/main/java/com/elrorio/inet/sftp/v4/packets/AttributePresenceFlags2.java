/*
 * Collects attribute bits by OR; the stat request classes write getFlags as a uint32 after the
 * path or handle.
 */
package com.elrorio.inet.sftp.v4.packets;

/**
 * The attributes a version 4 stat request asks for.
 */
public class AttributePresenceFlags2 {
    /**
     * Starts at zero; calling a setter again leaves it unchanged.
     */
    private int flags;

    public void setSizePresent() {
        flags |= SftpFileAttributes2.SIZE;
    }

    public void setPermissionsPresent() {
        flags |= SftpFileAttributes2.PERMISSIONS;
    }

    public void setCreateTimePresent() {
        flags |= SftpFileAttributes2.CREATETIME;
    }

    public void setOwnerGroupPresent() {
        flags |= SftpFileAttributes2.OWNERGROUP;
    }

    public int getFlags() {
        return flags;
    }
}
