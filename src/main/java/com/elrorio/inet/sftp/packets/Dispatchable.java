package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;

import java.io.IOException;

/**
 * A request packet that hands itself to a dispatcher, which returns the reply.
 */
public interface Dispatchable {

    SftpPacket accept(PacketDispatcher dispatcher) throws IOException;
}
