/*
 * Holds one listed file or directory: name, type code, depth and flags, plus an optional size,
 * modification date and icon. Entries have a natural order by name that ignores case, so
 * collections of them sort alphabetically.
 */
package com.elrorio.ftpapplet;

import java.util.Date;

import javax.swing.ImageIcon;

public class FileEntry implements Comparable {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    private int type = 0;
    private String name = "";
    /**
     * Boxed and null until setLength is called, so callers must handle an unknown size; modified
     * and icon also start out null.
     */
    private Long length;
    private Date modified;
    private int depth = 0;
    private int flags = 0;
    private ImageIcon icon;

    public FileEntry(String label, int type, int depth, int flags) {
        this.type = type;
        this.name = label;
        this.depth = depth;
        this.flags = flags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    public int getFlags() {
        return flags;
    }

    public String toString() {
        return name;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public Date getModified() {
        return modified;
    }

    /**
     * Compares the toString() values, which are the names, ignoring case, so "Readme" and "README"
     * compare as 0. An argument that is not a FileEntry fails the cast with ClassCastException,
     * and a null name throws NullPointerException.
     */
    @Override
    public int compareTo(Object other) {
        FileEntry entry = (FileEntry) other;
        return toString().compareToIgnoreCase(entry.toString());
    }
}
