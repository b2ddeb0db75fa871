package com.elrorio.inet.sftp;

/**
 * The file does not exist.
 */
public class SftpFileNotFoundException extends SftpException {

    public SftpFileNotFoundException(String path) {
        super(path);
    }
}
