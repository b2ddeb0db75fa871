/*
 * Holds the SiteSettingsPanel that the subclasses change when the site tree is clicked.
 */
package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;

/**
 * Base of the form's mouse handler for the site tree.
 */
abstract class PathChangeHandler extends MouseAdapter
{
    final SiteSettingsPanel owner;

    PathChangeHandler(SiteSettingsPanel owner)
    {
        this.owner = owner;
    }
}
