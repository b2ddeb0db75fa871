package com.elrorio.inet.sftp;

/**
 * The server denied access to the file.
 */
public class SftpPermissionDeniedException extends SftpException {

    public SftpPermissionDeniedException(String path) {
        super(path);
    }
}
