/*
 * Builds four menus of BaseAction items with labels taken from resource keys. Each action's
 * listener is the root container when that container is an ActionListener, otherwise null. Each
 * menu keeps its key as a client property and each action is collected, so updateLabels can reread
 * every label when resource strings change. The constructor then hands all actions to the context.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The window's menus; the window is the listener of each item.
 */
public class MenuBar extends JMenuBar
{
    private final AppContext context;
    private final Vector menus = new Vector();
    private final Vector items = new Vector();

    public MenuBar(AppContext context, Properties labels)
    {
        this.context = context;
        // If the root container is not an ActionListener, every action gets null as its listener.
        ActionListener window = context.getRootContainer() instanceof ActionListener
                ? (ActionListener) context.getRootContainer() : null;
        menu("menu.file", new BaseAction[] {
            new ContextCommand(window, context, "menu.sites", ContextCommand.SITE_MANAGER),
            new ContextCommand(window, context, "menu.localRoot", ContextCommand.ROOT_CHOOSER),
            new ContextCommand(window, context, "menu.remoteDirectories", ContextCommand.REMOTE_CHOOSER),
            new ContextCommand(window, context, "menu.exit", ContextCommand.EXIT) });
        menu("menu.session", new BaseAction[] {
            new SessionAction(window, context, "session.connect", false),
            new SessionAction(window, context, "session.reconnect", true),
            new RetainingCommand(window, context, "session.disconnect", false),
            new RetainingCommand(window, context, "session.retain", true) });
        menu("menu.view", new BaseAction[] {
            new LocalRefreshItem(window, context, "local.refresh"),
            new RemoteRefreshItem(window, context, "remote.refresh") });
        menu("menu.help", new BaseAction[] {
            new ContextCommand(window, context, "menu.about", ContextCommand.ABOUT) });
        // items fills during the menu calls above, so this array holds the 11 actions in the order
        // file, session, view, help.
        BaseAction[] all = new BaseAction[items.size()];
        items.copyInto(all);
        context.registerMenuItems(all);
    }

    private void menu(String key, BaseAction[] actions)
    {
        JMenu menu = new JMenu(context.getResourceString(key));
        // Using MenuBar.class as the property key avoids clashing with string-keyed client
        // properties. updateLabels reads the key back from here.
        menu.putClientProperty(MenuBar.class, key);
        for (int i = 0; i < actions.length; i++)
        {
            menu.add(actions[i]);
            items.add(actions[i]);
        }
        menus.add(menu);
        add(menu);
    }

    public void updateLabels()
    {
        for (int i = 0; i < menus.size(); i++)
        {
            JMenu menu = (JMenu) menus.elementAt(i);
            menu.setText(context.getResourceString((String) menu.getClientProperty(MenuBar.class)));
        }
        // Each action rereads its own label.
        for (int i = 0; i < items.size(); i++)
        {
            ((BaseAction) items.elementAt(i)).updateLabels();
        }
    }
}
