/*
 * SFTP client for protocol version 2, built on the shared SftpClient.
 */
package com.elrorio.inet.sftp.v2;

import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.transport.channel.TransportChannel;

import java.io.IOException;

public class SftpClient2 extends SftpClient {
    public static final int VERSION = 2;

    public SftpClient2(TransportChannel channel, SftpConfiguration config) throws IOException {
        super(VERSION, channel, config);
        setupReader();
        initProtocol();
    }

    /**
     * Leaves setupReader and initProtocol to the subclass constructor, so they run once, after the
     * subclass is built, as SftpClient3 does.
     */
    protected SftpClient2(int version, TransportChannel channel, SftpConfiguration config) throws IOException {
        super(version, channel, config);
    }
}
