/*
 * Kinds of remote entry that FilePermissions.getFileType derives from mode bits.
 */
package com.elrorio.inet.file;

public enum FileType {
    REGULAR, DIRECTORY, SYMLINK, SPECIAL, UNKNOWN
}
