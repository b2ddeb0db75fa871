/*
 * Version 4 open request; it reuses the base pflags mapping but accepts only version 4 attributes.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.sftp.packets.SshFxpOpen;

public class SshFxpOpen2 extends SshFxpOpen {

    public SshFxpOpen2(String path, RandomAccessOptions options, RandomAccessMode mode, SftpFileAttributes2 attrs) {
        super(path, options, mode, attrs);
    }
}
