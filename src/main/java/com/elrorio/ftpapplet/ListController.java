/*
 * Takes the text of the ConnectionPanel's path field and asks the context to select that remote
 * path, trimmed.
 */
package com.elrorio.ftpapplet;

/**
 * Opens the path of the visited-directories panel on the server.
 */
public class ListController
{
    private final ConnectionPanel panel;

    public ListController(ConnectionPanel panel)
    {
        this.panel = panel;
    }

    public void perform() throws Exception
    {
        String path = ConnectionPanel.getPathField(panel).getText();
        if (path == null || path.trim().length() == 0)
        {
            // A null or blank path throws. onClick only prints the stack trace, so a blank entry
            // changes nothing on screen.
            throw new IllegalArgumentException(path);
        }
        panel.context.selectRemote(path.trim());
    }

    static void onClick(ListController controller)
    {
        try
        {
            controller.perform();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
