/*
 * SftpException variant whose message is only the offending path.
 */
package com.elrorio.inet.sftp;

public class SftpFileNotFoundException extends SftpException {

    public SftpFileNotFoundException(String path) {
        super(path);
    }
}
