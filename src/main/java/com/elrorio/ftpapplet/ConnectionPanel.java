package com.elrorio.ftpapplet;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * The site manager's panel of remote directories visited in this session: a table of
 * paths (a selected row goes into the path field), buttons to list them in visiting order
 * or sorted, and one to open the field's path.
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
        model = new PathListModel(context);
        model.reload();
        controller = new ListController(this);
        pathTable = new JTable(model);
        pathTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pathTable.getSelectionModel().addListSelectionListener(new PathSelectionListener(this));
        pathTable.setPreferredScrollableViewportSize(new java.awt.Dimension(200, 60));
        pathField = new JTextField(16);
        JButton visited = new JButton(context.getResourceString("paths.visited"));
        JButton sorted = new JButton(context.getResourceString("paths.sorted"));
        JButton open = new JButton(context.getResourceString("paths.open"));
        visited.addActionListener(new ResetListener2(this));
        sorted.addActionListener(new ResetListener(this));
        open.addActionListener(new ClickListener(controller));
        add(new JScrollPane(pathTable));
        add(pathField);
        add(visited);
        add(sorted);
        add(open);
    }

    /** Reads the list again and shows it. */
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

    /** The list's options: its mode (one model holds both). */
    static PathListModel getOptions(ConnectionPanel panel)
    {
        return panel.model;
    }

    static void reload(ConnectionPanel panel)
    {
        panel.model.reload();
    }

    static void update(ConnectionPanel panel)
    {
        panel.update();
    }
}
