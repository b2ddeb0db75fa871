/*
 * Shows a directory listing in a four-column JTable inside a scroll pane, with custom header, size
 * and date renderers, a popup menu and drag-and-paste support. Mouse presses, clicks and releases
 * on the table or on the empty viewport area update which actions, menus and transfer controls the
 * shared AppContext enables, according to how many rows are selected and what the selected entry
 * is. A double click either changes directory through the context or starts a transfer of the
 * selected file. The panel also keeps the current directory and the item Vector; a FileListLoader
 * thread refills it, and ColumnWidthTask runs afterwards on the event thread.
 */
package com.elrorio.ftpapplet;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Acts as its own mouse listener for both the table and its viewport, so row selection and popup
 * handling work the same whether or not the click lands on a row.
 */
public class FileTablePanel extends JPanel implements MouseListener
{
    // -- Fields ----------------------------------------------------------------------------------
    private FilePopupMenu popupMenu;

    private File currentDir;

    private DateCellRenderer dateRenderer;

    private AppContext context;

    private JScrollPane scrollPane;

    private JTable table;

    // keeps a reference to the transfer handler
    private PasteTransferHandler transferHandler = null;

    private SizeCellRenderer sizeRenderer;

    private HeaderCellRenderer headerRenderer;

    private String titleKey;

    private String sizeKey;

    private String nameKey;

    private String dateKey;

    private FileTableModel tableModel;

    /**
     * Replaced by setItems; null after clearItems. Other classes in the package read it through
     * the static getItems accessor.
     */
    private Vector items;

    /**
     * Lookup table of constant strings. Indexes 0 to 2 are applet parameter names for grid
     * display, index 3 is the entry name that means "go to parent", and indexes 4 to 7 are
     * resource keys for the column titles.
     */
    private static final String[] STRINGS;

    static
    {
        // Each entry is converted character by character, XORing with one of five constants chosen
        // by the character's position modulo 5, and the result is interned.
        String[] encoded = {"", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                switch (i % 5)
                {
                    case 0:
                        chars[i] ^= 46;
                        break;
                    case 1:
                        chars[i] ^= 26;
                        break;
                    case 2:
                        chars[i] ^= 61;
                        break;
                    case 3:
                        chars[i] ^= 93;
                        break;
                    default:
                        chars[i] ^= 108;
                }
            }
            STRINGS[n] = new String(chars).intern();
        }
    }

    // -- Init ------------------------------------------------------------------------------------
    public FileTablePanel(AppContext context, Properties properties)
    {
        super(new GridLayout(1, 0));
        sizeRenderer = new SizeCellRenderer();
        dateRenderer = new DateCellRenderer();
        tableModel = new FileTableModel();
        headerRenderer = new HeaderCellRenderer();

        this.context = context;
        // Column names must be in the model before the FileTable is built from it, so the table's
        // columns get these titles.
        loadColumnNames();

        table = new FileTable(this, tableModel);

        TableModelHelper helper = tableModel.getTableHelper();
        helper.setTable(table);
        helper.setHeaderRenderer(headerRenderer);

        // The model's helper also receives header mouse events, so clicks on column headers reach
        // it.
        table.getTableHeader().addMouseListener(tableModel.getTableHelper());

        popupMenu = new FilePopupMenu("", properties, context,
                                      false);
        this.context = context;

        // Creates the PasteTransferHandler. This must happen before the scroll pane below is
        // built, or the pane would be given a null handler.
        configureTable();

        // Assumes the model has at least four columns; fewer would make getColumn throw.
        setColumnHeaderRenderers();
        context.registerFilePanel(this, popupMenu);

        table.addKeyListener(new TableKeyListener(this));

        table.setIntercellSpacing(new Dimension(0, 0));

        applyTableStyle();

        // Create the scroll pane and add the table to it.
        scrollPane = new JScrollPane(table);
        scrollPane.setTransferHandler(transferHandler);

        table.setPreferredScrollableViewportSize(
                new Dimension(200, this.context.getTableHeight()));

        // After the scroll pane is created, the table's parent is the viewport. Colouring it and
        // listening on it covers the blank area below the last row.
        table.getParent().setBackground(Color.WHITE);
        table.getParent().addMouseListener(this);

        add(scrollPane);
    }

    // -- Public methods --------------------------------------------------------------------------
    /**
     * Set the vector that represents the file list.
     *
     * @param items The items on the current list Vector
     */
    public void setItems(Vector items)
    {
        this.items = items;
        // Column widths are recomputed later on the event thread, after the current event has
        // finished, so the layout reflects the new items.
        SwingUtilities.invokeLater(new ColumnWidthTask(this));
    }

    /**
     * Set the File object that represents the current directory.
     * @param currentDir Current directory
     */
    public void setCurrentDir(File currentDir)
    {
        this.currentDir = currentDir;
    }

    /**
     * Retrieve the current directory.
     * Retrieve the File object that represents this FileTable's current directory.
     * @return Current directory.
     */
    public File getCurrentDir()
    {
        return this.currentDir;
    }

    /** Method to set the cell header renderers */
    public void setColumnHeaderRenderers()
    {
        table.getColumnModel().getColumn(0).setHeaderRenderer(headerRenderer);
        table.getColumnModel().getColumn(1).setHeaderRenderer(headerRenderer);
        table.getColumnModel().getColumn(2).setHeaderRenderer(headerRenderer);
        table.getColumnModel().getColumn(3).setHeaderRenderer(headerRenderer);
    }

    /**
     * Set the columns widths.
     * @param percentages Column widths in percentages.
     */
    public void setColumnWidths(double[] percentages)
    {
        // Each column gets its share of the panel's preferred width. For {8, 48, 19, 25} the total
        // is 100, so a 400-pixel panel gives widths 32, 192, 76 and 100. The array needs at least
        // one entry per column.
        Dimension panelSize = getPreferredSize();
        double total = 0;
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
        {
            total += percentages[i];
        }

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
        {
            double percent = percentages[i];
            int width = (int)(panelSize.width * (percent / total));
            table.getColumnModel().getColumn(i).setPreferredWidth(width);
        }
    }

    /** Method used to get access to the FileTable */
    public JTable getTable()
    {
        return table;
    }

    /** Method to get access to the TableModel */
    public FileTableModel getTableModel()
    {
        return tableModel;
    }

    static FileTableModel getTableModel(FileTablePanel panel)
    {
        return panel.tableModel;
    }

    static Vector getItems(FileTablePanel panel)
    {
        return panel.items;
    }

    // -- Event handling --------------------------------------------------------------------------
    /** Mouse listener method */
    public void mouseClicked(MouseEvent e)
    {
        // A double click also arrives as its own event with count 2, so the second click opens the
        // entry without reselecting first.
        if (e.getClickCount() == 1)
        {
            selectRowOnClick(e);
        }

        if (e.getClickCount() == 2)
        {
            openSelected(e);
        }
    }

    /** Mouse listener method */
    public void mouseEntered(MouseEvent e)
    {
    }

    /** Mouse listener method */
    public void mouseExited(MouseEvent e)
    {
    }

    /** Mouse listener method */
    public void mousePressed(MouseEvent e)
    {
        selectRowOnClick(e);
        // some platforms give the popup trigger on press, others on release
        showPopup(e);
    }

    /** Mouse listener method. */
    public void mouseReleased(MouseEvent e)
    {
        // The popup is shown on release only for the right button, with the selection state
        // refreshed first. Together with the press handler this covers platforms that report the
        // popup trigger at either moment.
        if (SwingUtilities.isRightMouseButton(e))
        {
            updateSelection();
            showPopup(e);
        }
    }

    // -- Public helpers --------------------------------------------------------------------------
    public void refreshInBackground()
    {
        // The listing is loaded on a new thread; any exception raised while creating or starting
        // it is silently dropped.
        try
        {
            new FileListLoader(context, this).start();
        } catch (Exception e)
        {
        }
    }

    /**
     * Helper method to deselect selected row.
     *
     * @param entry FileEntry that represents the table row.
     */
    public void deselectRow(FileEntry entry)
    {
        // The entry's depth is used as the row index to deselect.
        table.getSelectionModel().
                removeSelectionInterval(entry.getDepth(), entry.getDepth());
    }

    /** Helper method to clear the list of items. */
    public void clearItems()
    {
        setItems(null);
    }

    // -- Protected methods -----------------------------------------------------------------------
    protected Adjustable createScrollbar(int orientation)
    {
        return new Scrollbar(orientation);
    }

    protected void updateSelection()
    {
        // Only the lead selected row is examined; column 1 holds the FileEntry.
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0)
        {
            FileEntry fileEntry = (FileEntry)tableModel.getValueAt(selectedRow, 1);
            // The parent-directory entry disables the selection-dependent actions and menus.
            if (fileEntry.getName().equals(STRINGS[3]))
            {
                updateMenuState(false);
            }
            else
            {
                updateMenuState(true);
            }
            // Transfer is enabled only for a type 0 entry when exactly one row is selected. A type
            // 0 entry within a multi-row selection leaves the transfer state unchanged.
            if (fileEntry.getType() == 0)
            {
                if (table.getSelectedRowCount() == 1)
                {
                    updateDownloadState(true);
                }
            }
            else
            {
                updateDownloadState(false);
            }
        }
    }

    protected void loadColumnNames()
    {
        nameKey = context.getResourceString(STRINGS[6]);
        sizeKey = context.getResourceString(STRINGS[7]);
        dateKey = context.getResourceString(STRINGS[5]);
        titleKey = context.getResourceString(STRINGS[4]);

        tableModel.setColumnName(nameKey, 0);
        tableModel.setColumnName(sizeKey, 1);
        tableModel.setColumnName(dateKey, 2);
        tableModel.setColumnName(titleKey, 3);
    }

    /**
     * Same lookups as loadColumnNames, followed by a structure-changed event. The JTable can
     * recreate its columns after that event, which is why the widths and header renderers are
     * applied again afterwards.
     */
    protected void refreshColumns()
    {
        nameKey = context.getResourceString(STRINGS[6]);
        sizeKey = context.getResourceString(STRINGS[7]);
        dateKey = context.getResourceString(STRINGS[5]);
        titleKey = context.getResourceString(STRINGS[4]);

        tableModel.setColumnName(nameKey, 0);
        tableModel.setColumnName(sizeKey, 1);
        tableModel.setColumnName(dateKey, 2);
        tableModel.setColumnName(titleKey, 3);

        tableModel.fireTableStructureChanged();

        double[] widths = {8.0, 48.0, 19.0, 25.0};

        setColumnWidths(widths);

        setColumnHeaderRenderers();
        popupMenu.refreshLabels();
    }

    // -- Private methods -------------------------------------------------------------------------
    private void applyTableStyle()
    {
        Color color;

        // Each colour is applied only when the context supplies one, so missing settings keep
        // Swing's defaults.
        if ((color = context.getTableBackground()) != null)
        {
            table.setBackground(context.getTableBackground());
        }
        if ((color = context.getTableForeground()) != null)
        {
            table.setForeground(context.getTableForeground());
        }
        if ((color = context.getTableGridColor()) != null)
        {
            table.setGridColor(color);
        }
        if ((color = context.getSelectionBackground()) != null)
        {
            table.setSelectionBackground(color);
        }
        if ((color = context.getSelectionForeground()) != null)
        {
            table.setSelectionForeground(color);
        }

        String value;

        // Boolean.valueOf yields true only for "true" ignoring case, so any other non-null value
        // turns that grid option off.
        if ((value = context.getParameter(STRINGS[1])) != null)
        {
            boolean showGrid = Boolean.valueOf(context.getParameter(STRINGS[1])).booleanValue();
            table.setShowGrid(showGrid);
        }
        if ((value = context.getParameter(STRINGS[0])) != null)
        {
            boolean showVerticalGrid = Boolean.valueOf(context.getParameter(STRINGS[0])).booleanValue();
            table.setShowVerticalLines(showVerticalGrid);
        }
        if ((value = context.getParameter(STRINGS[2])) != null)
        {
            boolean showHorizontalGrid = Boolean.valueOf(context.getParameter(STRINGS[2])).booleanValue();
            table.setShowHorizontalLines(showHorizontalGrid);
        }
    }

    private void updateMenuState(boolean state)
    {
        context.setActionsEnabled(state);
        context.setMenuItemsEnabled(state);
        context.setToolBarItemsEnabled(state);
        context.setMenuItemsEnabled(state);
        popupMenu.setItemsEnabled(state);
    }

    private void updateDownloadState(boolean state)
    {
        context.setTransferEnabled(state);
    }

    private void configureTable()
    {
        table.setDragEnabled(true);

        transferHandler = new PasteTransferHandler(context);

        table.setTransferHandler(transferHandler);
        table.setAutoResizeMode(32);
        // Multiple interval selection is what lets the multi-row branch in selectRowOnClick
        // happen.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.addMouseListener(this);
    }

    private void openSelected(AWTEvent e)
    {
        if (table.isEnabled())
        {
            FileEntry entry = null;
            int rowToOpen = table.getSelectedRow();
            if (rowToOpen < 0)
            {
                return;
            }

            // Opening acts on the lead selected row, as set by the earlier press and single-click
            // handling.
            entry = (FileEntry)tableModel.getValueAt(rowToOpen, 1);

            int fileEntryType = entry.getType();

            // type 1 is a directory, type 0 a file
            if (fileEntryType == 1)
            {
                String dirName = entry.getName();
                File dir = null;

                // An ordinary directory name is resolved relative to currentDir. The parent entry
                // goes to currentDir's parent, for example /home/user becomes /home. At a root
                // such as /, getParent is null, so the directory stays the same.
                if (!dirName.equals(STRINGS[3]))
                {
                    dir = new File(currentDir, entry.getName());
                    context.changeDirectory(dir);
                    return;
                }
                else
                {
                    dirName = currentDir.getParent();
                }

                if (dirName == null)
                {
                    dir = currentDir;
                }
                else
                {
                    dir = new File(dirName);
                }

                context.changeDirectory(dir);
            }
            else if (entry.getType() == 0 &&
                     context.isConnected() &&
                     context.isTransferAllowed() &&
                     context.isDoubleClickTransferEnabled())
            {
                context.transferSelected();
            }
        }
    }

    private void selectRowOnClick(AWTEvent e)
    {
        if (!table.isEnabled())
        {
            return;
        }

        // The context's selection is reset first; enabling then depends on the row count: several
        // rows enable menus but not transfer, one row defers to updateSelection, none disables
        // both.
        clearSelectionState();

        if (table.getSelectedRowCount() > 1)
        {
            updateMenuState(true);
            updateDownloadState(false);
        }
        else if (table.getSelectedRowCount() == 1)
        {
            updateSelection();
        }
        else
        {
            updateMenuState(false);
            updateDownloadState(false);
        }
    }

    private void showPopup(MouseEvent e)
    {
        // The popup appears only when the table is enabled, the event is the platform's popup
        // trigger and the context allows popups; the checks stop at the first one that fails.
        boolean isEnabled = table.isEnabled();
        if (!isEnabled)
        {
            return;
        }

        isEnabled = e.isPopupTrigger();
        if (!isEnabled)
        {
            return;
        }

        isEnabled = context.isPopupEnabled();
        if (!isEnabled)
        {
            return;
        }

        popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }

    private void clearSelectionState()
    {
        context.resetSelection();
    }
}
