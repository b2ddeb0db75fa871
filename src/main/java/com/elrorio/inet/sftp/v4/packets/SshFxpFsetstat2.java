/*
 * Version 4 fsetstat request; the constructor admits only version 4 attributes.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SshFxpFsetstat;

public class SshFxpFsetstat2 extends SshFxpFsetstat {

    public SshFxpFsetstat2(byte[] handle, SftpFileAttributes2 attrs) {
        super(handle, attrs);
    }
}
