/*
 * Opens a remote file for writing with the CREATE option as soon as it is constructed, and
 * releases that handle in close(), which the caller must call.
 */
package com.elrorio.inet.file;

import java.io.IOException;

public class FileCreator {
    private final RemoteRandomAccessFile file;

    public FileCreator(RemoteFile file) throws IOException {
        this.file = file.getRandomAccessFile(RandomAccessMode.WRITE, RandomAccessOptions.CREATE);
    }

    public void close() throws IOException {
        file.close();
    }
}
