/*
 * Menu item or strip button tagged with one of the command constants. refresh runs that command on
 * the context: opening a dialog, exiting, showing the about box, or deleting or renaming the
 * selection.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * A menu item or strip button that opens a dialog or works on the selection.
 */
public class ContextCommand extends BaseAction implements Refreshable
{
    public static final int SITE_MANAGER = 0;
    public static final int ROOT_CHOOSER = 1;
    public static final int EXIT = 2;
    public static final int ABOUT = 3;
    public static final int DELETE = 4;
    public static final int RENAME = 5;
    public static final int REMOTE_CHOOSER = 6;

    /**
     * Fixed at construction; refresh uses it to choose the context method to call.
     */
    private final int command;

    public ContextCommand(ActionListener listener, AppContext context, String key, int command)
    {
        super(listener, context, key);
        this.command = command;
    }

    public int getCommand()
    {
        return command;
    }

    /**
     * A plain dispatch on the command constant, with each case calling exactly one context method.
     */
    public void refresh()
    {
        switch (command)
        {
            case SITE_MANAGER:
                owner.openSiteManager();
                break;
            case ROOT_CHOOSER:
                owner.openRootChooser();
                break;
            case EXIT:
                owner.confirmExit();
                break;
            case ABOUT:
                owner.showAbout();
                break;
            case REMOTE_CHOOSER:
                owner.openRemoteChooser();
                break;
            case DELETE:
                owner.deleteSelected();
                break;
            // RENAME lands here, and so does any value outside the constants, which therefore also
            // triggers a rename.
            default:
                owner.renameSelected();
        }
    }
}
