/*
 * Commits the edit of the wrapper's owner tree rather than cancelling it.
 */
package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Ends an in-place name edit of the site tree, keeping the text, when the editor loses focus.
 */
class TreeEditorFocusListener extends FocusAdapter
{
    final TreeEditorWrapper owner;

    TreeEditorFocusListener(TreeEditorWrapper owner)
    {
        this.owner = owner;
    }

    public void focusLost(FocusEvent e)
    {
        // Temporary focus losses, such as a brief switch to another window, are skipped, and
        // nothing is done when no edit is running.
        if (!e.isTemporary() && owner.owner.isEditing())
        {
            owner.stopCellEditing();
        }
    }
}
