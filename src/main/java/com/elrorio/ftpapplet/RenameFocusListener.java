/*
 * Each time the rename field gains focus, the dialog's selectText is called, so the whole name is
 * selected again.
 */
package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the whole name when the rename field takes the focus.
 */
class RenameFocusListener extends FocusAdapter
{
    final RenameDialog dialog;

    RenameFocusListener(RenameDialog dialog)
    {
        this.dialog = dialog;
    }

    public void focusGained(FocusEvent e)
    {
        dialog.selectText();
    }
}
