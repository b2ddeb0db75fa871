/*
 * Tree node of the local root chooser, holding either a File or just a display name. It flags
 * whether it is a root entry and whether its children were loaded. It is a leaf unless it wraps a
 * file that is currently a directory.
 */
package com.elrorio.ftpapplet;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the local root chooser: a directory or a remote bookmark name.
 */
public class FileNode extends DefaultMutableTreeNode
{
    private final FileBrowserDialog dialog;
    private final File file;
    private final String name;
    /**
     * Read by FileTreeCellRenderer: a root entry always shows its full path.
     */
    private boolean rootEntry;
    /**
     * Marks that the node's children have been filled in; it starts false, and nothing here sets
     * it except setLoaded.
     */
    private boolean loaded;

    /**
     * A name-only node has a null file, so isLeaf always returns true for it and getFile returns
     * null.
     */
    public FileNode(FileBrowserDialog dialog, String name)
    {
        this.dialog = dialog;
        this.file = null;
        this.name = name;
    }

    public FileNode(FileBrowserDialog dialog, File file)
    {
        this.dialog = dialog;
        this.file = file;
        // The label is the full path; the renderer may replace it with just the last name part.
        this.name = file.getPath();
    }

    public FileBrowserDialog getDialog()
    {
        return dialog;
    }

    public File getFile()
    {
        return file;
    }

    public void setRootEntry(boolean rootEntry)
    {
        this.rootEntry = rootEntry;
    }

    public boolean isRootEntry()
    {
        return rootEntry;
    }

    boolean isLoaded()
    {
        return loaded;
    }

    void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    /**
     * Queries the file system on each call, so a directory deleted since loading becomes a leaf.
     */
    public boolean isLeaf()
    {
        return file == null || !file.isDirectory();
    }

    public String toString()
    {
        return name;
    }
}
