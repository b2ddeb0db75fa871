package com.elrorio.inet.file;

import java.io.IOException;

/**
 * Creates a remote file by opening it for writing; closing it leaves the file.
 */
public class FileCreator {
    private final RemoteRandomAccessFile file;

    public FileCreator(RemoteFile file) throws IOException {
        this.file = file.getRandomAccessFile(RandomAccessMode.WRITE, RandomAccessOptions.CREATE);
    }

    public void close() throws IOException {
        file.close();
    }
}
