/*
 * Keeps the unexpected reply packet so callers can inspect it through getResponse.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;

/** The server answered with another packet than the expected reply, usually a STATUS. */
public class RequestException extends SftpException {
    private final SftpPacket response;

    public RequestException(SftpPacket response) {
        // Only an SshFxpStatus2 reply supplies a message; any other packet leaves it null.
        super(response instanceof SshFxpStatus2 ? ((SshFxpStatus2) response).getMessage() : null);
        this.response = response;
    }

    public SftpPacket getResponse() {
        return response;
    }
}
