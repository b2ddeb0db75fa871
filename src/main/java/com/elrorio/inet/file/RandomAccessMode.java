/*
 * Direction in which RemoteFile.getRandomAccessFile opens a file, read or write.
 */
package com.elrorio.inet.file;

public enum RandomAccessMode {
    READ, WRITE
}
