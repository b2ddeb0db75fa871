/*
 * Presents a list of sites as a two-level tree: one root SiteNode whose children are the SiteNode
 * entries in the Vector returned by the ConnectionListener's getSites. The overridden query
 * methods answer from that Vector and compare nodes by name, not by object identity. Renames made
 * through the tree go back to the ConnectionListener, which saves them, and then the registered
 * SiteSettingsPanel is reset. setListener must be called before any edit is committed, because
 * valueForPathChanged always calls reset on it.
 */
package com.elrorio.ftpapplet;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DirectoryTreeModel extends DefaultTreeModel
{
    // -- Fields ----------------------------------------------------------------------------------
    private ConnectionListener source;

    private SiteNode root;

    /**
     * Holds the root's children in display order; a child's position here is the index used by
     * getChild, getIndexOfChild and indexOfName.
     */
    private Vector children;

    private SiteSettingsPanel listener;

    // -- Init ------------------------------------------------------------------------------------
    public DirectoryTreeModel(ConnectionListener source, SiteNode root)
    {
        super(root);
        this.source = source;
        this.children = this.source.getSites();
        this.root = root;

        // Runs after super(root) so the node structure of the root mirrors the Vector before the
        // tree is shown.
        populateRoot();
    }

    // -- Public methods --------------------------------------------------------------------------
    @Override
    public Object getChild(Object parent, int index)
    {
        // Only the node whose name equals the root's name has children; any other parent yields no
        // child.
        if (!((SiteNode)parent).getName().equals(root.getName()))
        {
            return null;
        }

        return children.get(index);
    }

    @Override
    public int getChildCount(Object parent)
    {
        if (((SiteNode)parent).getName().equals(root.getName()))
        {
            return children.size();
        }
        return 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        if (!((SiteNode)parent).getName().equals(root.getName()))
        {
            return -1;
        }

        String name = ((SiteNode)child).getName();

        for (int i = 0; i < children.size(); i++)
        {
            if (((SiteNode)children.get(i)).getName().equals(name))
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object getRoot()
    {
        return root;
    }

    @Override
    public boolean isLeaf(Object node)
    {
        // Any node not named like the root counts as a leaf, so a site that shares the root's name
        // would be shown as expandable.
        return !((SiteNode)node).getName().equals(root.getName());
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
        // Encrypted nodes are never renamed. A name that matches a child is handled first, so the
        // root branch runs only when no child has that name. In both branches the rename is sent
        // to the source before the node's name is changed, so a failed rename leaves the node
        // unchanged; the exception is only printed and reset still runs.
        boolean found = false;

        SiteNode node = (SiteNode)path.getLastPathComponent();
        if (node.isEncrypted())
        {
            return;
        }

        int index = indexOfName(node.getName());

        String newName = newValue.toString();

        if (index >= 0 && source.isValidName(newName))
        {

            try {
                source.renameSite(node, index, newName);

                node.setName(newName);
                source.save();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else if (root.getName().equals(node.getName()))
        {
            found = source.isValidName(newName);

            if (found)
            {

                try {
                    source.renameRoot(newName);

                    root.setName(newName);
                    source.save();
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        listener.reset();
    }

    public SiteNode addChild(String newChildName)
    {
        // Appends the node both to the Vector and to the root's node children. insertNodeInto also
        // notifies tree listeners of the insertion.
        SiteNode node = new SiteNode();
        node.setName(newChildName);
        children.add(node);

        insertNodeInto(node, root, root.getChildCount());

        return node;
    }

    /**
     * Looks the child up by name and removes it from the Vector only. The root's node children are
     * not touched, and the removed position is returned.
     */
    public int removeChild(SiteNode child)
    {
        int index = -1;

        index = indexOfName(child.getName());

        children.remove(index);

        return index;
    }

    /**
     * Linear search by name that stops at the first match, so with duplicate names the lowest
     * index wins; returns -1 when nothing matches.
     */
    public int indexOfName(String childName)
    {
        int index = -1;

        for (int i = 0; i < children.size(); i++)
        {
            SiteNode node = (SiteNode)children.get(i);

            if (node.getName().equals(childName))
            {
                index = i;
                break;
            }
        }

        return index;
    }

    // -- Protected methods -----------------------------------------------------------------------
    protected void setListener(SiteSettingsPanel panel)
    {
        listener = panel;
    }

    // -- Private methods -------------------------------------------------------------------------
    private void populateRoot()
    {
        // Each site is appended in Vector order, so node positions under the root match the Vector
        // indexes.
        for (int i = 0; i < children.size(); i++)
        {
            insertNodeInto((SiteNode)children.get(i), root, root.getChildCount());
        }
    }
}
