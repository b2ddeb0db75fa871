package com.elrorio.inet.file;

/**
 * A remote file system: hands out its files by path.
 */
public interface RemoteFileSystem {

    RemoteFile getFile(String path);
}
