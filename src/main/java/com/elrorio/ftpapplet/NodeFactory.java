/*
 * Fills a FileNode with its subdirectories that are not hidden, sorted in File order.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Arrays;

/**
 * Makes the child nodes of a directory node: its subdirectories, by name.
 */
public class NodeFactory
{
    public void addChildren(FileNode node)
    {
        // The node is marked loaded first, so FileTreeModel won't fill it again even when listing
        // fails.
        node.setLoaded(true);
        File[] files = node.getFile() == null ? null : node.getFile().listFiles();
        // listFiles gives null for an I/O error or a non-directory, which leaves the node loaded
        // with no children.
        if (files == null)
        {
            return;
        }
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory() && !files[i].isHidden())
            {
                node.add(new FileNode(node.getDialog(), files[i]));
            }
        }
    }
}
