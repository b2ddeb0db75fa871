/*
 * Base checked exception for SFTP failures; extending IOException lets it pass through any method
 * declared to throw IOException.
 */
package com.elrorio.inet.sftp;

import java.io.IOException;

public class SftpException extends IOException {

    public SftpException(String message) {
        super(message);
    }

    public SftpException(String message, Throwable cause) {
        super(message, cause);
    }
}
