package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * A menu item that opens one of the dialogs: the site manager, the local root chooser,
 * the exit question or the about box.
 */
public class DialogItem extends BaseAction implements Refreshable
{
    public static final int SITE_MANAGER = 0;
    public static final int ROOT_CHOOSER = 1;
    public static final int EXIT = 2;
    public static final int ABOUT = 3;

    private final int dialog;

    public DialogItem(ActionListener listener, AppContext context, String key, int dialog)
    {
        super(listener, context, key);
        this.dialog = dialog;
    }

    public void refresh()
    {
        switch (dialog)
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
            default:
                owner.showAbout();
        }
    }
}
