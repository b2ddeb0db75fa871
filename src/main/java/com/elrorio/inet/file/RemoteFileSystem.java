/*
 * Factory for RemoteFile handles by path; SftpClient is one implementation.
 */
package com.elrorio.inet.file;

public interface RemoteFileSystem {

    RemoteFile getFile(String path);
}
