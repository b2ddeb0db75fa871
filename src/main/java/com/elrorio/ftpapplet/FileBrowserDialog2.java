/*
 * Builds and shows a modal dialog for choosing and editing nodes of a SessionDirectoryModel, then
 * starting a session from the chosen node. Both constructors read filter settings from the
 * context, wrap them in that model and call initLayout. initLayout wires an optional FolderTree, a
 * SiteSettingsPanel and a ToolBar around the one shared model. Because the dialog is modal, the
 * constructor returns only once the dialog is hidden. closeAndStart saves the selected node, hands
 * the model to the context and starts a SessionThread.
 */
package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class FileBrowserDialog2 extends JDialog
{
    protected FolderTree tree;
    private SiteSettingsPanel settingsPanel;
    private ToolBar toolBar;
    /**
     * The model shared by the tree and the settings panel, which uses it as its listener;
     * closeAndStart also passes it to the context.
     */
    private ConnectionListener sites;
    AppContext context;
    private FilterSettings settings;
    /**
     * Starts true but is replaced by isRoot before layout; the settings panel receives it to allow
     * or block editing.
     */
    private boolean allowEdit;
    private static final String labels[];

    /**
     * Takes a JFrame owner and otherwise matches the Frame constructor; any exception is printed
     * and not rethrown.
     */
    public FileBrowserDialog2(AppContext context, JFrame frame, String title, boolean isRoot)
    {
        super(frame, title);
        allowEdit = true;
        try
        {
            this.context = context;
            settings = this.context.getFilterSettings();
            sites = new SessionDirectoryModel(settings);
            allowEdit = isRoot;
            initLayout();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public FileBrowserDialog2(AppContext context, Frame frame, String title, boolean isRoot)
    {
        super(frame, title);
        allowEdit = true;
        try
        {
            this.context = context;
            settings = this.context.getFilterSettings();
            sites = new SessionDirectoryModel(settings);
            allowEdit = isRoot;
            initLayout();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog is modal, so setVisible(true) at the end blocks until the dialog is hidden;
     * anything that must happen first, such as registering with AppContext, has to come before it.
     */
    private void initLayout()
    {
        try
        {
            setModal(true);
            getContentPane().setBackground(context.getBackground());
            settingsPanel = new SiteSettingsPanel(context, allowEdit);
            // A current node is set only when the model has a root.
            if(sites.hasRoot())
                settingsPanel.setCurrentNode(sites.getRoot());
            settingsPanel.setListener(sites);
            toolBar = new ToolBar(this);
            if(context.isTreeVisible())
            {
                tree = new FolderTree(sites);
                tree.setStyle(context.getTreeStyle());
                // Tree selection and mouse events go to the settings panel, while actions and
                // popups go to the toolbar.
                tree.setSelectionListener(settingsPanel.treeSelectionHandler);
                tree.setActionHandler(toolBar.actionHandler);
                tree.setPopupHandler(toolBar.popupHandler);
                tree.setMouseHandler(settingsPanel.pathChangeHandler);
                tree.refreshNodes();
                JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, settingsPanel);
                splitPane.setContinuousLayout(true);
                splitPane.setOneTouchExpandable(true);
                getContentPane().setLayout(new BorderLayout());
                // An empty label is passed as a null constraint rather than as an empty string.
                getContentPane().add(splitPane, labels[1].isEmpty() ? null : labels[1]);
                getContentPane().add(toolBar, labels[0].isEmpty() ? null : labels[0]);
                setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                tree.setSettingsPanel(settingsPanel);
            } else
            {
                getContentPane().setLayout(new BorderLayout());
                getContentPane().add(settingsPanel, labels[1].isEmpty() ? null : labels[1]);
                getContentPane().add(toolBar, labels[0].isEmpty() ? null : labels[0]);
                setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            }
            pack();
            AppContext.register(this);
            setVisible(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void refresh()
    {
        settingsPanel.reset();
    }

    /**
     * Saves the panel's edits first, then asks the tree to show the node the panel now has
     * selected.
     */
    public void applySelection()
        throws Exception
    {
        settingsPanel.saveNode();
        tree.showNode(settingsPanel.selectedNode);
    }

    /**
     * Saves and remembers the selected node before disposing, then gives the context the same
     * model and starts a SessionThread on that context, so the session runs after the dialog is
     * gone.
     */
    public void closeAndStart()
    {
        settingsPanel.saveNode();
        context.rememberNode(settingsPanel.selectedNode);
        setVisible(false);
        dispose();
        context.setConnectionListener(sites);
        new SessionThread(context).start();
    }

    static 
    {
        labels = (new String[] {
            "".intern(), "".intern()
        });
    }
}
