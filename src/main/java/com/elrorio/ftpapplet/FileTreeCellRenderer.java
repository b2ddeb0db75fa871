/*
 * Tree renderer for the local root chooser. It shows a directory node by its last name part, but
 * keeps the full path for root entries, name-only nodes and files whose name is empty.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a root entry by its path and any other directory by its name.
 */
public class FileTreeCellRenderer extends DefaultTreeCellRenderer
{
    private final FileBrowserDialog dialog;

    public FileTreeCellRenderer(FileBrowserDialog dialog)
    {
        this.dialog = dialog;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The superclass sets the default look and the text from toString, which for a FileNode is
        // its full path or name.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof FileNode)
        {
            FileNode node = (FileNode) value;
            // Checks run left to right, so a null file is never dereferenced. A file such as "/"
            // has an empty name and keeps its full path, as root entries do.
            if (node.getFile() != null && !node.isRootEntry() && node.getFile().getName().length() > 0)
            {
                setText(node.getFile().getName());
            }
        }
        return this;
    }
}
