/*
 * Runs the store side of a copy on its own thread: it sends STOR for path to the target, then
 * waits for the final transfer reply. A failure is kept in error and reported to the owning
 * FileTransfer together with both connections.
 */
package com.elrorio.inet.server;

// The storing half of a server-to-server copy.
public class SessionThread extends Thread
{
    private FileTransfer owner;
    private Connection source;
    private Connection target;
    private String path;
    // the failure of this half, once it has ended
    Exception error;

    public SessionThread(FileTransfer owner, Connection source, Connection target, String path)
    {
        this.owner = owner;
        this.source = source;
        this.target = target;
        this.path = path;
    }

    @Override
    public void run()
    {
        try
        {
            target.issueCommand("STOR " + path);
            target.readTransferReply();
        }
        catch(Exception e)
        {
            error = e;
            owner.fireTransferError(source, target, path, e);
        }
    }
}
