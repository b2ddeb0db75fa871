/*
 * Panel holding the row of actions shown above a file list. The remote row has refresh, connect,
 * reconnect, disconnect and delete; the local row has refresh and rename. The window passed in is
 * the action listener of every item, and the whole array is handed to the context as toolbar
 * items.
 */
package com.elrorio.ftpapplet;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The row of actions above a list; the window is the listener of each.
 */
public class ButtonStrip extends JPanel
{
    private final BaseAction[] actions;

    public ButtonStrip(AppContext context, FtpAppletWindow window, int style, boolean remote)
    {
        // Style 0 aligns the row to the left, and any other value centres it; items are spaced 2
        // pixels apart in both directions.
        super(new FlowLayout(style == 0 ? FlowLayout.LEFT : FlowLayout.CENTER, 2, 2));
        setOpaque(false);
        if (remote)
        {
            actions = new BaseAction[] {
                new RemoteRefreshItem(window, context, "remote.refresh"),
                new SessionAction(window, context, "session.connect", false),
                new SessionAction(window, context, "session.reconnect", true),
                new RetainingCommand(window, context, "session.disconnect", false),
                new ContextCommand(window, context, "remote.delete", ContextCommand.DELETE) };
        }
        else
        {
            actions = new BaseAction[] {
                new LocalRefreshItem(window, context, "local.refresh"),
                new ContextCommand(window, context, "local.rename", ContextCommand.RENAME) };
        }
        for (int i = 0; i < actions.length; i++)
        {
            add(actions[i]);
        }
        // The same array that was added to the panel is registered, so the context sees exactly
        // the items shown here.
        context.registerToolBarItems(actions);
    }

    /**
     * Convenience form that always uses style 0, the left-aligned row.
     */
    public ButtonStrip(AppContext context, FtpAppletWindow window, boolean remote)
    {
        this(context, window, 0, remote);
    }
}
