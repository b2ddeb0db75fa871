/*
 * Shows the site store, handed in as a ConnectionListener, as an editable single-selection tree:
 * the store's root node first, with the stored sites under it. Enter outside editing, or a double
 * click, turns the selected site into an ActionEvent whose command is the site's name, sent to the
 * one action handler. The other handlers are simply added as tree listeners. Adding or removing a
 * site changes the model, reloads it, saves the store, and then selects the new node or expands
 * the root again.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The site tree of the site manager: the root (the start settings) and the stored sites.
 */
public class FolderTree extends JTree
{
    private final ConnectionListener source;
    private final DirectoryTreeModel treeModel;
    /**
     * Only one action handler is kept, and setting another replaces it. The other set…Handler
     * methods add listeners instead.
     */
    private ActionListener actionHandler;

    public FolderTree(ConnectionListener source)
    {
        this.source = source;
        treeModel = new DirectoryTreeModel(source, source.getRoot());
        setModel(treeModel);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        setCellRenderer(renderer);
        setCellEditor(new TreeEditorWrapper(this, this, renderer));
        setEditable(true);
        addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // Enter while a cell editor is open is left to the editor, so finishing a rename
                // doesn't also fire the action.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && !isEditing())
                {
                    fireAction();
                }
            }
        });
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    fireAction();
                }
            }
        });
    }

    private void fireAction()
    {
        // getSelectedSite gives null for the root or a non-site node, so those never fire an
        // action.
        SiteNode node = getSelectedSite();
        if (actionHandler != null && node != null)
        {
            actionHandler.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, node.getName()));
        }
    }

    /** 0 draws the tree's lines, any other style none. */
    public void setStyle(int style)
    {
        putClientProperty("JTree.lineStyle", style == 0 ? "Angled" : "None");
    }

    public void setSelectionListener(TreeSelectionListener listener)
    {
        addTreeSelectionListener(listener);
    }

    public void setActionHandler(ActionListener listener)
    {
        actionHandler = listener;
    }

    public void setPopupHandler(MouseListener listener)
    {
        addMouseListener(listener);
    }

    public void setMouseHandler(MouseListener listener)
    {
        // setPopupHandler and setMouseHandler both add a mouse listener. Every call adds one more,
        // and none replaces an earlier one.
        addMouseListener(listener);
    }

    public void setSettingsPanel(SiteSettingsPanel panel)
    {
        treeModel.setListener(panel);
    }

    public void refreshNodes()
    {
        treeModel.reload();
        expandRow(0);
    }

    public DirectoryTreeModel getTreeModel()
    {
        return treeModel;
    }

    public SiteNode getSelectedSite()
    {
        Object node = getLastSelectedPathComponent();
        // The root is a SiteNode too, but it is excluded by identity, so only stored sites count
        // as selected.
        return node instanceof SiteNode && node != source.getRoot() ? (SiteNode) node : null;
    }

    public void showNode(SiteNode node)
    {
        // Sites hang directly under the root, so a two-element path of root then node reaches any
        // site, while the root alone has a one-element path.
        TreePath path = node == source.getRoot() ? new TreePath(node)
                : new TreePath(new Object[] {source.getRoot(), node});
        // The node is marked changed before it is selected, so a new name or icon is redrawn.
        treeModel.nodeChanged(node);
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    public SiteNode addSite(String baseName) throws Exception
    {
        String name = baseName;
        // Names are tried in the order baseName, baseName2, baseName3 … until the store accepts
        // one. For example, with "Site" and "Site2" taken, "Site3" is used. There is never a
        // "Site1".
        for (int n = 2; !source.isValidName(name); n++)
        {
            name = baseName + n;
        }
        // The model is reloaded before the save. If save throws, the node is already in the tree
        // but is neither saved nor selected.
        SiteNode node = treeModel.addChild(name);
        treeModel.reload();
        source.save();
        showNode(node);
        return node;
    }

    public void removeSite(SiteNode node) throws Exception
    {
        // The node is taken out of both the model and the root's child list before the reload and
        // save.
        treeModel.removeChild(node);
        source.getRoot().remove(node);
        treeModel.reload();
        source.save();
        // Row 0 is the root. Expanding it shows the remaining sites again after the reload.
        expandRow(0);
    }

    public void save() throws Exception
    {
        source.save();
    }
}
