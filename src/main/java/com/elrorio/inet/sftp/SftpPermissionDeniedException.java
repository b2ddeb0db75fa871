/*
 * SftpException variant carrying only the path as its message.
 */
package com.elrorio.inet.sftp;

public class SftpPermissionDeniedException extends SftpException {

    public SftpPermissionDeniedException(String path) {
        super(path);
    }
}
