package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SshFxpSetstat;

/**
 * SSH_FXP_SETSTAT of version 4: the same layout with version 4 attributes.
 */
public class SshFxpSetstat2 extends SshFxpSetstat {

    public SshFxpSetstat2(String path, SftpFileAttributes2 attrs) {
        super(path, attrs);
    }
}
