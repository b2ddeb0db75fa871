/*
 * Open remote file handle returned by getRandomAccessFile, which its caller must close.
 */
package com.elrorio.inet.file;

import java.io.IOException;

public interface RemoteRandomAccessFile {

    void close() throws IOException;
}
