/*
 * Runs one side of a server-to-server copy on its own thread. It sends the fixed command prefix
 * plus the path over the source connection and blocks until the transfer reply arrives. Any
 * failure is stored in error and reported to FileTransfer's listeners from this thread, and
 * FileTransfer reads error once the thread has ended.
 */
package com.elrorio.inet.server;

public class CommandThread extends Thread
{
    private FileTransfer owner;
    private Connection source;
    private Connection target;
    private String path;
    // the failure of this half, once it has ended
    Exception error;

    public CommandThread(FileTransfer owner, Connection source, Connection target, String path)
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
            // readTransferReply blocks until the source finishes, so this thread stays alive for
            // the whole copy and FileTransfer's polling loop waits on it.
            source.issueCommand(command + path);
            source.readTransferReply();
        }
        catch(Exception e)
        {
            // error is set before listeners run; FileTransfer reads it only after isAlive returns
            // false, which makes the write visible to it.
            error = e;
            owner.fireTransferError(source, target, path, e);
        }
    }

    private static final String command;

    /**
     * Computes command once at class load, before any thread can run.
     */
    static
    {
        String s = "";
        char ac1[] = s.toCharArray();

        int i = ac1.length;

        for(int j = 0; i > j; j++)
        {
            char c1 = ac1[j];
            char c2;
            switch(j % 5)
            {
            case 0: // '\0'
                c2 = 'T';
                break;

            case 1: // '\001'
                c2 = 'u';
                break;

            case 2:
                c2 = '`';
                break;

            case 3:
                c2 = 'P';
                break;

            default:
                c2 = '\030';
                break;
            }
            ac1[j] = (char)(c1 ^ c2);
        }

        s = (new String(ac1)).intern();
        command = s;
    }
}
