/*
 * A click on the site tree's root, a path of one element, empties the owner's form, disables all
 * fields and the authentication fields, and marks selection as ignored. Clicks on sites or on
 * empty space change nothing here.
 */
package com.elrorio.ftpapplet;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A click on the tree's root empties the form and turns it off.
 */
class PathSelectionHandler extends PathChangeHandler
{
    PathSelectionHandler(SiteSettingsPanel owner)
    {
        super(owner);
    }

    public void mouseClicked(MouseEvent e)
    {
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && path.getPathCount() == 1)
        {
            SiteSettingsPanel.clearFieldsFor(owner);
            SiteSettingsPanel.setAllEnabledFor(owner, false);
            SiteSettingsPanel.setAuthEnabledFor(owner, false);
            SiteSettingsPanel.setSelectionIgnored(owner, true);
        }
    }
}
