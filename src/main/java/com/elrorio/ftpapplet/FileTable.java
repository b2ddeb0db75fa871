/*
 * Table of a file list. Long cells use the size renderer and Date cells the date renderer; grid
 * lines are hidden.
 */
package com.elrorio.ftpapplet;

import java.util.Date;

import javax.swing.JTable;

/**
 * The table of a file list; sizes and dates have their renderers.
 */
public class FileTable extends JTable
{
    public FileTable(FileTablePanel panel, FileTableModel model)
    {
        super(model);
        // Default renderers apply by the model's column class, so only columns reporting Long or
        // Date get these renderers.
        setDefaultRenderer(Long.class, new SizeCellRenderer());
        setDefaultRenderer(Date.class, new DateCellRenderer());
        setShowGrid(false);
    }
}
