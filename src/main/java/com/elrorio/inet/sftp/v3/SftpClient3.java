/*
 * Version 3 client that reuses the version 2 setup and adds SshFxpStatus2 to the reader's packet
 * registry.
 */
package com.elrorio.inet.sftp.v3;

import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.transport.channel.TransportChannel;

import java.io.IOException;

/**
 * SFTP version 3 client: its STATUS replies carry a message and a language tag.
 */
public class SftpClient3 extends SftpClient2 {
    public static final int VERSION = 3;

    public SftpClient3(TransportChannel channel, SftpConfiguration config) throws IOException {
        // Uses the protected parent constructor so the version 2 setup and init do not run there;
        // the two calls below run them once, with this class's setupReader.
        super(VERSION, channel, config);
        setupReader();
        initProtocol();
    }

    protected SftpClient3(int version, TransportChannel channel, SftpConfiguration config) throws IOException {
        super(version, channel, config);
    }

    @Override
    protected void setupReader() {
        // Base registrations come first, then SshFxpStatus2 is registered under its type.
        super.setupReader();
        registerPacket(SshFxpStatus2.TYPE, SshFxpStatus2.class);
    }
}
