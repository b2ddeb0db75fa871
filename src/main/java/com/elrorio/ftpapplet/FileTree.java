/*
 * Tree of the local root chooser, showing handles on its top-level nodes.
 */
package com.elrorio.ftpapplet;

import javax.swing.JTree;

/**
 * The tree of the local root chooser.
 */
public class FileTree extends JTree
{
    public FileTree(FileBrowserDialog dialog, FileTreeModel model)
    {
        super(model);
        setShowsRootHandles(true);
    }
}
