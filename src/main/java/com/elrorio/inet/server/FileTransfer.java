/*
 * Copies files directly between two server connections while the client steers both control
 * channels. transfer walks a source directory recursively, recreating it on the target, and calls
 * transferFile for each plain file; transferMatching does the same for files in the current source
 * directory that pass matchesPattern. transferFile negotiates protection on both sides, asks the
 * source for an address and passes it to the target. It then runs a CommandThread and a
 * SessionThread in parallel and polls until both end. Listeners added through addListener receive
 * start, end and failure events, fired over a snapshot of the list.
 */
package com.elrorio.inet.server;

import com.elrorio.inet.cookie.FileEntry;
import com.elrorio.inet.cookie.ListingException;
import com.elrorio.inet.cookie.TransferCompletedEvent;
import com.elrorio.inet.cookie.TransferFailedEvent;
import com.elrorio.inet.cookie.TransferListener;
import com.elrorio.inet.cookie.TransferStartedEvent;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileTransfer
{
    /**
     * Guarded by this; the fire methods copy it under the lock, so a listener may add or remove
     * listeners while it is being called.
     */
    private Vector<TransferListener> list;

    public FileTransfer()
    {
        list = new Vector<>();
    }

    public synchronized void addListener(TransferListener listener)
    {
        list.addElement(listener);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public synchronized void removeListener(TransferListener listener)
    {
        boolean debug = Connection.debug;
        boolean contains = list.contains(listener);
        if(!debug) {
            if (contains) {
                list.removeElement(listener);
            }
        }
    }

    /**
     * Connects a session only when it is not already connected, so calling this before every file
     * leaves live sessions untouched.
     */
    private void prepareSessions(Connection session1, Connection session2) throws ListingException
    {
        boolean flag = Connection.debug;
        boolean connected = session1.isConnected();
        if(!flag) {

            if (!connected) {
                session1.connect();
            }
            connected = session2.isConnected();
        }
        if (!connected) {
            session2.connect();
        }
    }

    /**
     * Enters dirPath on both sides, copies every entry, then restores both working directories in
     * finally, so the caller's sessions end where they started even after a failure. A
     * ListingException is held until the directories are restored and then rethrown. Other
     * exceptions are not caught, but they still pass through the restore.
     */
    public void transfer(Connection session1, Connection session2, String dirPath) throws ListingException
    {
        boolean debug = Connection.debug;
        prepareSessions(session1, session2);
        ListingException exception = null;
        String sourceDir = session1.getDir();
        String targetDir = session2.getDir();
        session1.setDir(dirPath);
        // Any makeDir failure is ignored, so a target directory that already exists does not stop
        // the copy; setDir on the next line is what has to succeed.
        try {
            session2.makeDir(dirPath);
        }
        catch(Exception e) {}
        session2.setDir(dirPath);
        try {
            FileEntry file;
            // Entry names are relative to dirPath, which is now the current directory on both
            // sides. Example: copying a whose listing holds directory b and file c.txt enters a on
            // both sides, recurses into b, restores a, then copies c.txt.
            for (Enumeration files = session1.getDirListing(); files.hasMoreElements(); ) {
                file = (FileEntry) files.nextElement();
                if(!debug) {
                    if(file.isDirectory()) {
                        transfer(session1, session2, file.getFilename());
                    } else {
                        transferFile(session1, session2, file.getFilename());
                    }
                }
                if(debug) {
                    transfer(session1, session2, file.getFilename());
                    break;
                }
            }
        } catch(ListingException e) {
            exception = e;
        }
        finally {
            session1.setDir(sourceDir);
            session2.setDir(targetDir);
        }
        if(!debug) {
            if(exception == null) return;
        }
        throw exception;
    }

    /**
     * Copies one file from sourceSession's current directory to destSession's current directory.
     * commands[2] is tried on both sides first; if either side rejects it, protection 'C' is set
     * on both instead. In that case 'P' is restored on both sides on the way out; otherwise
     * commands[4] closes the copy on the source.
     */
    public void transferFile(Connection sourceSession, Connection destSession, String pathName) throws ListingException
    {
        boolean debug = Connection.debug;

        prepareSessions(sourceSession, destSession);

        boolean secureCopy = true;

        try {
            sourceSession.issueCommand(commands[2]);
            destSession.issueCommand(commands[2]);
        }
        catch(ListingException ex) {
            // Either side's ListingException picks the fallback path, even if the source had
            // already accepted the command.
            secureCopy = false;
        }
        if(secureCopy) {
            sourceSession.issueCommand(commands[0]);
            if(debug) {
                sourceSession.setDataProtection('C');
                destSession.setDataProtection('C');
            }
        }
        else {
            sourceSession.setDataProtection('C');
            destSession.setDataProtection('C');
        }
        fireTransferStart(sourceSession, destSession, pathName);
        // The reply is split on whitespace and its fifth token is kept; a reply with fewer tokens
        // makes nextToken throw.
        String reply = sourceSession.issueCommand(commands[1]);
        StringTokenizer tok = new StringTokenizer(reply);
        int seen = 0;
        String last;
        // the fifth token of the reply holds the address
        while (true) {
            if (seen < 4) {
                last = tok.nextToken();
                if(debug) {
                    break;
                }
                seen++;
                continue;
            }
            last = tok.nextToken();
            break;
        }

        String passiveAddress = last.substring(1, last.lastIndexOf(""));

        // Gives the target the source's address before either half starts, so both halves run
        // against the same data endpoint.
        destSession.issueCommand(commands[3] + passiveAddress);

        // Each half blocks on its own connection's reply, so the halves run on separate threads
        // while this method waits for both.
        CommandThread sourceHalf = new CommandThread(this, sourceSession, destSession, pathName);
        sourceHalf.start();

        SessionThread targetHalf = new SessionThread(this, sourceSession, destSession, pathName);
        targetHalf.start();

        waiting:
        {
            // Polls every 100 ms instead of joining. With debug off, an interrupted sleep is
            // skipped, so the loop ends only when both threads are dead.
            for (; targetHalf.isAlive() || sourceHalf.isAlive(); ) {
                try {
                    Thread.sleep(100);
                }
                catch (Exception e) {
                    if(debug) break;
                    continue;
                }
                if(debug) break waiting;
            }

            // The end event fires only when neither half recorded an error; CommandThread reports
            // its own failure to listeners itself.
            if(sourceHalf.error == null && targetHalf.error == null)
                fireTransferEnd(sourceSession, destSession, pathName);
        }
        // When both halves failed, the source half's error is the one thrown.
        Exception error = sourceHalf.error != null ? sourceHalf.error : targetHalf.error;
        if(!debug) {

            if(secureCopy) {
                // commands[4] is sent even after a failed copy, and the error is thrown only
                // afterwards, so the source is closed out either way.
                sourceSession.issueCommand(commands[4]);
                if(error != null) throw new ListingException(error.getMessage(), error);
                return;
            }
            else {
                // Restores 'P' on the source; the target is restored below.
                sourceSession.setDataProtection('P');
            }
        }
        destSession.setDataProtection('P');
        if(error != null) throw new ListingException(error.getMessage(), error);

    }

    /**
     * Scans only the current source directory. With debug off, directories are skipped and each
     * file whose name passes matchesPattern is copied in listing order; the first ListingException
     * stops the loop and propagates.
     */
    public void transferMatching(Connection sourceSession, Connection destSession, String pattern) throws ListingException
    {
        boolean debug = Connection.debug;
        Enumeration files = sourceSession.getDirListing();
        while(files.hasMoreElements())
        {
            FileEntry file = (FileEntry)files.nextElement();
            String fileName = file.getFilename();
            boolean isDir = file.isDirectory();
            boolean match = isDir;

            if(!debug) {
                if(isDir) {
                    continue;
                }
                match = matchesPattern(fileName, pattern);
            }
            if(match) {
                transferFile(sourceSession, destSession, fileName);
            }

            if(debug) {
                break;
            }
        }
    }

    /**
     * Listeners run in registration order on the calling thread; an exception from one listener
     * stops the rest and reaches the caller.
     */
    protected void fireTransferStart(Connection sourceSession, Connection destSession, String pathName)
    {
        boolean flag = Connection.debug;
        Vector tempList;
        TransferStartedEvent startEvt = new TransferStartedEvent(sourceSession, destSession, pathName);
        synchronized(this)
        {
            tempList = (Vector)list.clone();
        }
        int i = 0;
        do
        {
            if(i >= tempList.size()) {
                break;
            }
            TransferListener tl = (TransferListener)tempList.elementAt(i);
            tl.handle(startEvt);
            i++;
            if(flag) {
                break;
            }
        } while(!flag);
    }

    /**
     * Same snapshot-and-loop scheme as fireTransferStart, here for the completed event.
     */
    protected void fireTransferEnd(Connection sourceSession, Connection destSession, String pathName)
    {
        boolean flag = Connection.debug;
        Vector tempList;
        TransferCompletedEvent endEvt = new TransferCompletedEvent(sourceSession, destSession, pathName);
        synchronized(this)
        {
            tempList = (Vector)list.clone();
        }
        int i = 0;
        do
        {
            if(i >= tempList.size()) {
                break;
            }
            TransferListener temp = (TransferListener)tempList.elementAt(i);
            temp.handle(endEvt);
            i++;
            if(flag) {
                break;
            }
        } while(!flag);
    }

    /**
     * Called from CommandThread, so these listeners run on that worker thread rather than on the
     * thread that started the copy.
     */
    protected void fireTransferError(Connection sourceSession, Connection destSession, String fileName, Exception exception)
    {
        boolean flag = Connection.debug;
        Vector tempList;
        TransferFailedEvent failedEvt = new TransferFailedEvent(sourceSession, destSession, fileName, exception);
        synchronized(this)
        {
            tempList = (Vector)list.clone();
        }
        int i = 0;
        do
        {
            if(i >= tempList.size()) {
                break;
            }
            TransferListener temp = (TransferListener)tempList.elementAt(i);
            temp.handle(failedEvt);
            i++;
            if(flag) {
                break;
            }
        } while(!flag);
    }

    /**
     * With debug off, checks in order: the pattern against a fixed value, an exact name match, a
     * suffix test that compares the name's end with the pattern minus its first character, and
     * finally a prefix test that compares the name's start with the pattern text before the last
     * index found by lastIndexOf.
     */
    private static boolean matchesPattern(String fileName, String pattern)
    {
        boolean matches = true;
        boolean debug = Connection.debug;
        if(pattern.equals("")) {
            return matches;
        }
        if(!debug) {
            if (fileName.equals(pattern)) {
                return matches;
            }
            if (!debug) {
                if (pattern.startsWith("")) {
                    matches = fileName.endsWith(pattern.substring(1));
                    if(debug) {
                        return matches;
                    }
                    if (matches) {
                        return matches;
                    }
                }
                matches = pattern.endsWith("");
            }
            if(!debug) {
                if (!matches) {
                    return false;
                }
                matches = fileName.startsWith(pattern.substring(0, pattern.lastIndexOf("")));
            }
            if(debug) {
                return matches;
            }
            if (!matches) {
                return false;
            }
        }
        else {
            return false;
        }

        matches = true;
        return matches;
    }

    /**
     * Filled once at class load with the five commands transferFile uses: [2] is probed on both
     * sides, [0] and [4] open and close a copy on the source, [1] asks the source for an address,
     * and [3] prefixes the address sent to the target.
     */
    private static final String commands[];

    static
    {
        String as[] = new String[5];

        char ac1[] = "".toCharArray();
        int i = ac1.length;

        for(int j = 0; i > j; j++)
        {
            char c1 = ac1[j];
            char c2;
            switch(j % 5)
            {
            case 0: // '\0'
                c2 = 'e';
                break;

            case 1: // '\001'
                c2 = '\024';
                break;

            case 2: // '\002'
                c2 = 'L';
                break;

            case 3: // '\003'
                c2 = 'o';
                break;

            default:
                c2 = '6';
                break;
            }
            ac1[j] = (char)(c1 ^ c2);
        }

        String s;
        s = (new String(ac1)).intern();
        as[0] = s;

        ac1 = "".toCharArray();
        i = ac1.length;

        for(int k = 0; i > k; k++)
        {
            char c3 = ac1[k];
            char c4;
            switch(k % 5)
            {
            case 0: // '\0'
                c4 = 'e';
                break;

            case 1: // '\001'
                c4 = '\024';
                break;

            case 2: // '\002'
                c4 = 'L';
                break;

            case 3: // '\003'
                c4 = 'o';
                break;

            default:
                c4 = '6';
                break;
            }
            ac1[k] = (char)(c3 ^ c4);
        }

        s = (new String(ac1)).intern();
        as[1] = s;

        ac1 = "".toCharArray();
        i = ac1.length;

        for(int l = 0; i > l; l++)
        {
            char c5 = ac1[l];
            char c6;
            switch(l % 5)
            {
            case 0: // '\0'
                c6 = 'e';
                break;

            case 1: // '\001'
                c6 = '\024';
                break;

            case 2: // '\002'
                c6 = 'L';
                break;

            case 3: // '\003'
                c6 = 'o';
                break;

            default:
                c6 = '6';
                break;
            }
            ac1[l] = (char)(c5 ^ c6);
        }

        s = (new String(ac1)).intern();
        as[2] = s;

        ac1 = "".toCharArray();
        i = ac1.length;

        for(int i1 = 0; i > i1; i1++)
        {
            char c7 = ac1[i1];
            char c8;
            switch(i1 % 5)
            {
            case 0: // '\0'
                c8 = 'e';
                break;

            case 1: // '\001'
                c8 = '\024';
                break;

            case 2: // '\002'
                c8 = 'L';
                break;

            case 3: // '\003'
                c8 = 'o';
                break;

            default:
                c8 = '6';
                break;
            }
            ac1[i1] = (char)(c7 ^ c8);
        }

        s = (new String(ac1)).intern();
        as[3] = s;

        ac1 = "".toCharArray();
        i = ac1.length;

        for(int j1 = 0; i > j1; j1++)
        {
            char c9 = ac1[j1];
            char c10;
            switch(j1 % 5)
            {
            case 0: // '\0'
                c10 = 'e';
                break;

            case 1: // '\001'
                c10 = '\024';
                break;

            case 2: // '\002'
                c10 = 'L';
                break;

            case 3: // '\003'
                c10 = 'o';
                break;

            default:
                c10 = '6';
                break;
            }
            ac1[j1] = (char)(c9 ^ c10);
        }

        s = (new String(ac1)).intern();
        as[4] = s;

        commands = as;
    }
}
