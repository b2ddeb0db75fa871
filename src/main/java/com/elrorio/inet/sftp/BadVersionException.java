/*
 * Thrown when the server's SFTP version differs from the client's, with that version as its
 * message.
 */
package com.elrorio.inet.sftp;

public class BadVersionException extends SftpException {

    public BadVersionException(String message) {
        super(message);
    }
}
