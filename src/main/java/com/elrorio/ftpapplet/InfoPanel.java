/*
 * Shows the remote files as a FileTablePanel, holding the current remote path, which is also shown
 * as a titled border, and the rows last handed over. setRows stores the rows and schedules
 * SizeUpdater on the event dispatch thread, which reads them back through getRows. A double click
 * opens an entry whose type isn't 0 on the server. For a type 0 entry, it downloads the selection
 * when the context allows it. Single clicks go to the base class.
 */
package com.elrorio.ftpapplet;

import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

/**
 * The remote list: the twin of the local FileTablePanel, filled by DirectoryLoader.
 */
public class InfoPanel extends FileTablePanel
{
    private final AppContext context;
    private Vector rows;
    private String path;

    public InfoPanel(AppContext context, Properties properties)
    {
        super(context, properties);
        this.context = context;
    }

    public void setPath(String path)
    {
        this.path = path;
        setBorder(BorderFactory.createTitledBorder(path));
    }

    public String getPath()
    {
        return path;
    }

    public void setRows(Vector rows)
    {
        this.rows = rows;
        // SizeUpdater runs later on the event dispatch thread and reads whatever rows are current
        // at that time.
        SwingUtilities.invokeLater(new SizeUpdater(this));
    }

    static Vector getRows(InfoPanel panel)
    {
        return panel.rows;
    }

    public void mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() != 2)
        {
            super.mouseClicked(e);
            return;
        }
        int row = getTable().getSelectedRow();
        // A double click on a disabled table, or with no row selected, does nothing.
        if (!getTable().isEnabled() || row < 0)
        {
            return;
        }
        // Column 1 of the table model holds the FileEntry for the row.
        FileEntry entry = (FileEntry) getTableModel().getValueAt(row, 1);
        if (entry.getType() != 0)
        {
            context.openRemoteEntry(entry);
        }
        else if (context.isConnected() && context.isTransferAllowed()
                 && context.isDoubleClickTransferEnabled())
        {
            context.downloadSelected();
        }
    }
}
