/*
 * Builds the site manager's right-aligned row: five buttons, then a connection panel, then two
 * path buttons whose listeners live elsewhere. A popup menu repeats New and Delete. The five
 * buttons and both menu items all report to actionPerformed. That method matches the event source
 * against each field to decide what to do with the dialog's site tree. The popup listener and this
 * action handler are kept in protected fields so other components can attach them.
 */
package com.elrorio.ftpapplet;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The site manager's buttons and the panel of the remote directories visited in this session.
 */
public class ToolBar extends JPanel implements ActionListener
{
    private final FileBrowserDialog2 dialog;
    private final JButton newButton;
    private final JButton deleteButton;
    private final JButton saveButton;
    private final JButton connectButton;
    private final JButton closeButton;
    private final JMenuItem newItem;
    private final JMenuItem deleteItem;
    private final ConnectionPanel panel;

    protected ActionListener actionHandler;
    protected MouseAdapter popupHandler;

    public ToolBar(FileBrowserDialog2 dialog)
    {
        super(new FlowLayout(FlowLayout.RIGHT));
        this.dialog = dialog;
        AppContext context = dialog.context;
        newButton = button(context, "sites.new");
        deleteButton = button(context, "sites.delete");
        saveButton = button(context, "sites.save");
        connectButton = button(context, "sites.connect");
        closeButton = button(context, "sites.close");
        panel = new ConnectionPanel(context);
        JButton openPath = new JButton(context.getResourceString("paths.go"));
        JButton refreshPaths = new JButton(context.getResourceString("paths.refresh"));
        openPath.addActionListener(new ActionDispatcher(this));
        refreshPaths.addActionListener(new RefreshActionListener(this));
        add(panel);
        add(openPath);
        add(refreshPaths);
        // Declared final so the anonymous listener below can capture it.
        final JPopupMenu popup = new JPopupMenu();
        newItem = new JMenuItem(context.getResourceString("sites.new"));
        deleteItem = new JMenuItem(context.getResourceString("sites.delete"));
        newItem.addActionListener(this);
        deleteItem.addActionListener(this);
        popup.add(newItem);
        popup.add(deleteItem);
        actionHandler = this;
        popupHandler = new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                if (e.isPopupTrigger())
                {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }

            // Swing reports the popup trigger on press on some platforms and on release on others,
            // so both events run the same check.
            public void mousePressed(MouseEvent e)
            {
                mouseReleased(e);
            }
        };
    }

    /**
     * Each button is added to this panel as it is made, so the order of the calls above is the
     * order on screen.
     */
    private JButton button(AppContext context, String key)
    {
        JButton button = new JButton(context.getResourceString(key));
        button.addActionListener(this);
        add(button);
        return button;
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        // With no tree loaded, only Close and Connect may act; every other source returns early
        // instead of touching a null tree.
        if (dialog.tree == null && source != closeButton && source != connectButton)
        {
            return;
        }
        try
        {
            if (source == newButton || source == newItem)
            {
                dialog.tree.addSite("site");
            }
            else if (source == deleteButton || source == deleteItem)
            {
                SiteNode site = dialog.tree.getSelectedSite();
                // Nothing happens when no site is selected; after a removal the dialog is
                // refreshed.
                if (site != null)
                {
                    dialog.tree.removeSite(site);
                    dialog.refresh();
                }
            }
            else if (source == saveButton)
            {
                // applySelection runs before save, so whatever it applies is already in the tree
                // when the tree is written.
                dialog.applySelection();
                dialog.tree.save();
            }
            else if (source == closeButton)
            {
                dialog.dispose();
            }
            else
            {
                // Reached by Connect and by any source not matched above.
                dialog.closeAndStart();
            }
        }
        catch (Exception ex)
        {
            // Failures are printed and swallowed, so the dialog stays open and the event thread
            // carries on.
            ex.printStackTrace();
        }
    }

    static ConnectionPanel getPanel(ToolBar toolBar)
    {
        return toolBar.panel;
    }
}
