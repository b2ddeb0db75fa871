/*
 * Wraps a Unix-style mode integer. getFileType reads only the file-type bits kept by TYPE_MASK,
 * and toString builds the type letter and nine permission letters from the same value.
 */
package com.elrorio.inet.file;

public class FilePermissions {
    private static final int TYPE_MASK = 0170000;
    private static final char[] RWX = {'r', 'w', 'x'};
    private final int mode;

    public FilePermissions(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public FileType getFileType() {
        // Type values other than the three listed fall to SPECIAL, and a mode whose type bits are
        // all zero, such as a plain 0644, gives UNKNOWN.
        switch (mode & TYPE_MASK) {
        case 0100000:
            return FileType.REGULAR;
        case 0040000:
            return FileType.DIRECTORY;
        case 0120000:
            return FileType.SYMLINK;
        case 0:
            return FileType.UNKNOWN;
        default:
            return FileType.SPECIAL;
        }
    }

    /** The mode as <code>ls -l</code> shows it, such as <code>drwxr-xr-x</code>. */
    @Override
    public String toString() {
        FileType type = getFileType();
        StringBuilder text = new StringBuilder();
        // Only directories and symlinks get a letter; regular, special and unknown types all print
        // '-'.
        text.append(type == FileType.DIRECTORY ? 'd' : type == FileType.SYMLINK ? 'l' : '-');
        for (int bit = 8; bit >= 0; bit--) {
            // Bits 8 down to 0 cycle through r, w, x: for 0755, bits 8-6 give rwx and bits 5-3 and
            // 2-0 each give r-x.
            text.append((mode & (1 << bit)) != 0 ? RWX[(8 - bit) % 3] : '-');
        }
        return text.toString();
    }
}
