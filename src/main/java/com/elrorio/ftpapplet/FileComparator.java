/*
 * Comparator ordering File objects by full path, ignoring case, for the local root chooser.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the root files of the local root chooser by path.
 */
class FileComparator implements Comparator
{
    final FileBrowserDialog dialog;

    FileComparator(FileBrowserDialog dialog)
    {
        this.dialog = dialog;
    }

    public int compare(Object a, Object b)
    {
        // Paths that differ only in case compare as 0; for example, "C:\" and "c:\" are treated as
        // equal.
        return ((File) a).getPath().compareToIgnoreCase(((File) b).getPath());
    }
}
