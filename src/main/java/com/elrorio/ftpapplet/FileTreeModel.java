/*
 * Fills a file tree lazily: before it answers a child count or returns a child, it asks the
 * NodeFactory to add that node's children. A directory is therefore listed only when the tree
 * first needs it, and only once.
 */
package com.elrorio.ftpapplet;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The local root chooser's tree: a directory's children are read when it is first shown.
 */
public class FileTreeModel extends DefaultTreeModel
{
    private final NodeFactory factory;

    public FileTreeModel(TreeNode root, NodeFactory factory)
    {
        super(root);
        this.factory = factory;
    }

    /**
     * Only a FileNode that is not yet loaded is filled. Any other node passes through unchanged.
     */
    private void load(Object node)
    {
        if (node instanceof FileNode && !((FileNode) node).isLoaded())
        {
            factory.addChildren((FileNode) node);
        }
    }

    public int getChildCount(Object parent)
    {
        load(parent);
        return super.getChildCount(parent);
    }

    public Object getChild(Object parent, int index)
    {
        load(parent);
        return super.getChild(parent, index);
    }
}
