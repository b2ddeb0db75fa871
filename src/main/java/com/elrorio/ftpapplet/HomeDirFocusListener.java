/*
 * Remembers a text field's content when it gains focus. On focus loss, if the text changed in
 * between, it unchecks the owner's anonymous box; unchanged text keeps the choice.
 */
package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A user name typed by hand ends the anonymous login choice.
 */
class HomeDirFocusListener extends FocusAdapter
{
    final SiteSettingsPanel owner;
    private String before;

    HomeDirFocusListener(SiteSettingsPanel owner)
    {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e)
    {
        before = ((javax.swing.text.JTextComponent) e.getComponent()).getText();
    }

    public void focusLost(FocusEvent e)
    {
        String now = ((javax.swing.text.JTextComponent) e.getComponent()).getText();
        // before is null only when focus is lost without this listener having seen the gain, and
        // then nothing is unchecked.
        if (before != null && !before.equals(now))
        {
            SiteSettingsPanel.getAnonymousBox(owner).setSelected(false);
        }
    }
}
