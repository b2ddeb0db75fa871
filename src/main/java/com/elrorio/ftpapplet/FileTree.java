package com.elrorio.ftpapplet;

import javax.swing.JTree;

/**
 * The tree of the local root chooser.
 */
public class FileTree extends JTree
{
    private final FileBrowserDialog dialog;

    public FileTree(FileBrowserDialog dialog, FileTreeModel model)
    {
        super(model);
        this.dialog = dialog;
        setShowsRootHandles(true);
    }

    public FileBrowserDialog getDialog()
    {
        return dialog;
    }
}
