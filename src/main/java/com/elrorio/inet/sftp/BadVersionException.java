package com.elrorio.inet.sftp;

/**
 * The server's protocol version does not match the one the client asked for.
 */
public class BadVersionException extends SftpException {

    public BadVersionException(String message) {
        super(message);
    }
}
