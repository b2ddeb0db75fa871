/*
 * Copies the path shown in column 1 of the owning ConnectionPanel's path table, at the lead
 * selection index, into its path text field whenever the table selection changes.
 */
package com.elrorio.ftpapplet;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PathSelectionListener implements ListSelectionListener
{
    final ConnectionPanel owner;

    PathSelectionListener(ConnectionPanel panel)
    {
        this.owner = panel;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        // The event source must be a DefaultListSelectionModel, or the cast fails.
        DefaultListSelectionModel model = (DefaultListSelectionModel)event.getSource();

        Object path = ConnectionPanel.getPathTable(this.owner).getValueAt(model.getLeadSelectionIndex(), 1);

        ConnectionPanel.getPathField(this.owner).setText((String)path);
    }
}
