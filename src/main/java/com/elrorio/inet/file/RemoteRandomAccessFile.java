package com.elrorio.inet.file;

import java.io.IOException;

/**
 * An open remote file.
 */
public interface RemoteRandomAccessFile {

    void close() throws IOException;
}
