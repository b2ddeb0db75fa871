package com.elrorio.inet.file;

/**
 * The type of a remote file.
 */
public enum FileType {
    REGULAR, DIRECTORY, SYMLINK, SPECIAL, UNKNOWN
}
