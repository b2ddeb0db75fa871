/*
 * Site-manager panel holding a single-selection table of remote paths from PathListModel, a path
 * text field and three buttons. A ListController drives the open action. The "visited" and
 * "sorted" buttons use the two reset listeners. The package-private static accessors let those
 * helper listeners reach the table, field and model.
 */
package com.elrorio.ftpapplet;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * The site manager's panel of the remote directories visited in this session.
 */
public class ConnectionPanel extends JPanel
{
    final AppContext context;
    final ListController controller;
    final PathListModel model;
    private final JTable pathTable;
    private final JTextField pathField;

    public ConnectionPanel(AppContext context)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        this.context = context;
        // The model is loaded before the table is built, so the table shows the current paths from
        // its first paint.
        model = new PathListModel(context);
        model.reload();
        // The controller takes this panel, so it must be created after the model it reads through
        // the static accessors.
        controller = new ListController(this);
        pathTable = new JTable(model);
        pathTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Table selection changes go to PathSelectionListener, which gets this panel and so can
        // reach the path field.
        pathTable.getSelectionModel().addListSelectionListener(new PathSelectionListener(this));
        // Keeps the embedded scroll pane at 200 by 60 pixels.
        pathTable.setPreferredScrollableViewportSize(new java.awt.Dimension(200, 60));
        pathField = new JTextField(16);
        JButton visited = new JButton(context.getResourceString("paths.visited"));
        JButton sorted = new JButton(context.getResourceString("paths.sorted"));
        JButton open = new JButton(context.getResourceString("paths.open"));
        // The "visited" button uses ResetListener2 and the "sorted" button uses ResetListener.
        visited.addActionListener(new ResetListener2(this));
        sorted.addActionListener(new ResetListener(this));
        open.addActionListener(new ClickListener(controller));
        add(new JScrollPane(pathTable));
        add(pathField);
        add(visited);
        add(sorted);
        add(open);
    }

    /**
     * Reloads the model's data, then repaints the panel.
     */
    public void update()
    {
        model.reload();
        repaint();
    }

    static JTable getPathTable(ConnectionPanel panel)
    {
        return panel.pathTable;
    }

    static JTextField getPathField(ConnectionPanel panel)
    {
        return panel.pathField;
    }

    static PathListModel getModel(ConnectionPanel panel)
    {
        return panel.model;
    }

    /**
     * Reloads the model without the repaint that update performs.
     */
    static void reload(ConnectionPanel panel)
    {
        panel.model.reload();
    }

    static void update(ConnectionPanel panel)
    {
        panel.update();
    }
}
