package com.elrorio.inet.file;

/**
 * What a random access file is opened for.
 */
public enum RandomAccessMode {
    READ, WRITE, READ_WRITE
}
