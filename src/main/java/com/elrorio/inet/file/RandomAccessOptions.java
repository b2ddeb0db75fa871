/*
 * Open disposition passed to getRandomAccessFile; FileCreator passes CREATE with WRITE.
 */
package com.elrorio.inet.file;

public enum RandomAccessOptions {
    OPEN, APPEND, CREATE, CREATE_NEW, TRUNCATE
}
