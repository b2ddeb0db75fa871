/*
 * Comparator over FileEntry rows. Sort mode 2 compares lengths and mode 3 compares modification
 * times; any other mode, or a tie, falls back to the entry's own compareTo. The result is negated
 * for descending order.
 */
package com.elrorio.ftpapplet;

import java.util.Comparator;

/**
 * Orders FileEntry rows by name (mode 0 and 1), size (2) or date (3).
 */
public class EntryComparator implements Comparator
{
    private final boolean ascending;
    private final int sortMode;

    public EntryComparator(boolean ascending, int sortMode)
    {
        this.ascending = ascending;
        this.sortMode = sortMode;
    }

    public int compare(Object a, Object b)
    {
        FileEntry first = (FileEntry) a;
        FileEntry second = (FileEntry) b;
        int result;
        if (sortMode == 2)
        {
            result = compareValues(first.getLength(), second.getLength());
        }
        else if (sortMode == 3)
        {
            result = compareValues(first.getModified(), second.getModified());
        }
        else
        {
            // Mode 0, mode 1 and any unknown mode compare nothing here, so the natural order below
            // decides.
            result = 0;
        }
        if (result == 0)
        {
            result = first.compareTo(second);
        }
        // Negating the result gives descending order; a natural-order result of 0 stays 0 either
        // way.
        return ascending ? result : -result;
    }

    private static int compareValues(Comparable a, Comparable b)
    {
        if (a == null || b == null)
        {
            // A null value sorts before any non-null value, and two nulls are equal. For example,
            // a null length against 5 gives -1, then the entries' compareTo is not reached because
            // -1 is non-zero.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }
}
