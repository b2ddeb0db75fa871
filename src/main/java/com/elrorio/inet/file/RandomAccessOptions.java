package com.elrorio.inet.file;

/**
 * How a random access file is opened: an existing file, appending, created if
 * missing, created only if missing, or created or truncated.
 */
public enum RandomAccessOptions {
    OPEN, APPEND, CREATE, CREATE_NEW, TRUNCATE
}
