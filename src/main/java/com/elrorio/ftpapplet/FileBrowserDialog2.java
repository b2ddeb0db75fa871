package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class FileBrowserDialog2 extends JDialog
{
    protected FolderTree tree;
    private SiteSettingsPanel contentPanel;
    private ToolBar toolBar;
    private ConnectionListener model;
    AppContext host;
    private FilterSettings session;
    private boolean allowEdit;
    private static final String labels[];

    public FileBrowserDialog2(AppContext host, JFrame frame, String title, boolean isRoot)
    {
        super(frame, title);
        allowEdit = true;
        try
        {
            this.host = host;
            session = this.host.getFilterSettings();
            model = new SessionDirectoryModel(session);
            allowEdit = isRoot;
            initLayout();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public FileBrowserDialog2(AppContext host, Frame frame, String title, boolean isRoot)
    {
        super(frame, title);
        allowEdit = true;
        try
        {
            this.host = host;
            session = this.host.getFilterSettings();
            model = new SessionDirectoryModel(session);
            allowEdit = isRoot;
            initLayout();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void initLayout()
    {
        try
        {
            setModal(true);
            getContentPane().setBackground(host.getBackground());
            contentPanel = new SiteSettingsPanel(host, allowEdit);
            if(model.hasRoot())
                contentPanel.setCurrentNode(model.getRoot());
            contentPanel.setListener(model);
            toolBar = new ToolBar(this);
            if(host.isTreeVisible())
            {
                tree = new FolderTree(model);
                tree.setStyle(host.getTreeStyle());
                tree.setSelectionListener(contentPanel.treeSelectionHandler);
                tree.setActionHandler(toolBar.actionHandler);
                tree.setPopupHandler(toolBar.popupHandler);
                tree.setMouseHandler(contentPanel.pathChangeHandler);
                tree.refreshNodes();
                JSplitPane splitPane = new JSplitPane(1, tree, contentPanel);
                splitPane.setContinuousLayout(true);
                splitPane.setOneTouchExpandable(true);
                getContentPane().setLayout(new BorderLayout());
                getContentPane().add(splitPane, labels[1].isEmpty() ? null : labels[1]);
                getContentPane().add(toolBar, labels[0].isEmpty() ? null : labels[0]);
                setDefaultCloseOperation(2);
                tree.setSettingsPanel(contentPanel);
            } else
            {
                getContentPane().setLayout(new BorderLayout());
                getContentPane().add(contentPanel, labels[1].isEmpty() ? null : labels[1]);
                getContentPane().add(toolBar, labels[0].isEmpty() ? null : labels[0]);
                setDefaultCloseOperation(2);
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
        contentPanel.reset();
    }

    public void applySelection()
        throws Exception
    {
        contentPanel.saveNode();
        tree.showNode(contentPanel.selectedNode);
    }

    public void closeAndStart()
    {
        contentPanel.saveNode();
        host.rememberNode(contentPanel.selectedNode);
        setVisible(false);
        dispose();
        host.setConnectionListener(model);
        SessionThread sessionThread = new SessionThread(host);
        sessionThread.start();
    }

    static 
    {
        labels = (new String[] {
            "".intern(), "".intern()
        });
    }
}
