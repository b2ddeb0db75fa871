/*
 * Version 4 setstat request; only version 4 attributes can be passed in.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SshFxpSetstat;

public class SshFxpSetstat2 extends SshFxpSetstat {

    public SshFxpSetstat2(String path, SftpFileAttributes2 attrs) {
        super(path, attrs);
    }
}
