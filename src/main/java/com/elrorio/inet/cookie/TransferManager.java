package com.elrorio.inet.cookie;

import com.elrorio.util.Strings;
import com.elrorio.util.filter.DefaultNameFilter;
import com.elrorio.util.filter.MaskFilterFactory;
import com.elrorio.util.filter.NameFilter;
import com.elrorio.util.filter.NameFilterFactory;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides file transfers between two remote endpoints. Maintains a list of
 * {@link TransferListener transfer listeners} and supports selecting the files
 * to transfer by a mask.
 *
 * @see TransferListener
 * @see TransferStartedEvent
 * @see TransferCompletedEvent
 * @see TransferFailedEvent
 */
public class TransferManager {

    private static final NameFilterFactory filterFactory;

    private Vector listeners = new Vector();

    /**
     * Adds transfer listener that will be notified about transfers conditions.
     *
     * @param listener listener to be added
     */
    public synchronized void addListener(TransferListener listener) {
        Vector clone = (Vector)listeners.clone();

        clone.addElement(listener);

        synchronized (this) {
            listeners = clone;
        }
    }

    /**
     * Removes transfer listener that will be notified about transfers conditions.
     *
     * @param listener listener to be removed
     */
    public synchronized void removeListener(TransferListener listener) {
        if (!listeners.contains(listener)) return;

        Vector clone = (Vector)listeners.clone();

        clone.removeElement(listener);

        synchronized (this) {
            listeners = clone;
        }
    }

    /**
     * Mirrors the named directory of the source endpoint to the target endpoint, connecting
     * the endpoints first if needed. Subdirectories are mirrored recursively and files are
     * transferred. The current directories of both endpoints are restored afterwards.
     *
     * @param source source endpoint
     * @param target target endpoint
     * @param name mirrored name
     * @throws ListingException when something goes wrong
     */
    public void mirrorDirectory(RemoteEndpoint source, RemoteEndpoint target, String name)
        throws ListingException {

        connectEndpoints(source, target);

        ListingException ex = null;
        String sourceDir = source.getDirectory();
        String targetDir = target.getDirectory();

        source.setDirectory(name);
        try {
            target.makeDirectory(name);
        }
        catch (Exception e) {
            // ignore exceptions
        }

        try {
            target.setDirectory(name);
            Enumeration e = source.getDirectoryListing();
            while (e.hasMoreElements()) {
                FileEntry fe = (FileEntry)e.nextElement();
                if (fe.isDirectory())
                    mirrorDirectory(source, target, fe.getName());
                else
                    transferFile(source, target, fe.getName());
            }
        }
        catch (ListingException e) {
            ex = e;
        }
        finally {
            source.setDirectory(sourceDir);
            target.setDirectory(targetDir);
        }

        if (ex != null) throw ex;
    }

    /**
     * Transfers a single file from the source endpoint to the target endpoint, connecting
     * the endpoints first if needed, and notifies listeners when the transfer starts and completes.
     *
     * @param source source endpoint
     * @param target target endpoint
     * @param name name of the file to transfer
     * @throws ListingException when something goes wrong
     */
    public void transferFile(RemoteEndpoint source, RemoteEndpoint target, String name)
        throws ListingException {

        connectEndpoints(source, target);

        fireTransferStarted(source, target, name);

        String reply = source.issueCommand(strings[1]);
        StringTokenizer st = new StringTokenizer(reply);
        for(int i = 0; i < 4; ++i)
            st.nextToken();

        String token = st.nextToken();
        String address = token.substring(1, token.lastIndexOf(""));
        target.issueCommand(strings[0] + address);

        TransferStarter starter = new TransferStarter(this, source, target, name);
        starter.start();

        TransferWorker worker = new TransferWorker(this, source, target, name);
        worker.start();

        while (worker.isAlive() || starter.isAlive()) {
            try {
                Thread.sleep(100L);
            }
            catch (Exception e) {
                // keep waiting for the worker
            }
        }

        Exception error = starter.error != null ? starter.error : worker.error;
        if (error != null) throw new ListingException(error.getMessage(), error);
        fireTransferCompleted(source, target, name);
    }

    /**
     * Transfers every file (directories are skipped) of the source endpoint's listing whose
     * name is accepted by the filter built from <code>mask</code>.
     *
     * @param source source endpoint
     * @param target target endpoint
     * @param mask file mask
     * @throws ListingException when something goes wrong
     */
    public void transferSelected(RemoteEndpoint source, RemoteEndpoint target, String mask) throws ListingException {
        NameFilter matcher = createFilter(mask);
        Enumeration e = source.getDirectoryListing();
        while (e.hasMoreElements()) {
            FileEntry fe = (FileEntry)e.nextElement();
            String name = fe.getName();
            boolean match;
            match = fe.isDirectory() ? false : matcher.accept(name);
            if (match) transferFile(source, target, name);
        }
    }

    protected void fireTransferStarted(RemoteEndpoint source, RemoteEndpoint target, String name) {
        TransferStartedEvent event = new TransferStartedEvent(source, target, name);
        for (int i = 0; i < listeners.size(); i++)
            ((TransferListener)listeners.elementAt(i)).handle(event);
    }

    protected void fireTransferCompleted(RemoteEndpoint source, RemoteEndpoint target, String name) {
        TransferCompletedEvent event = new TransferCompletedEvent(source, target, name);
        for (int i = 0; i < listeners.size(); i++)
            ((TransferListener)listeners.elementAt(i)).handle(event);
    }

    protected void fireTransferFailed(RemoteEndpoint source, RemoteEndpoint target, String name, Exception e) {
        TransferFailedEvent event = new TransferFailedEvent(source, target, name, e);
        for (int i = 0; i < listeners.size(); i++)
            ((TransferListener)listeners.elementAt(i)).handle(event);
    }

    // Connects each endpoint that is not connected yet.
    private void connectEndpoints(RemoteEndpoint source, RemoteEndpoint target) throws ListingException {
        if (!source.isConnected()) source.connect();
        if (!target.isConnected()) target.connect();
    }


    private NameFilter createFilter(String mask) throws ListingException {
        try {
            return (Strings.isNotEmpty(mask))? filterFactory.create(mask) : new DefaultNameFilter();
        } catch (Exception ex) {
            throw new ListingException(ex);
        }
    }


    private static final String[] strings;

    // Decodes the XOR-masked command fragments.
    static {
        String[] decoded = new String[2];
        char[] chars0 = {};
        for (int index = 0, count = chars0.length; count > index; index++) {
            chars0[index] ^= (switch (index % 5) {
                case 0 -> '_';
                case 1 -> '/';
                case 2 -> 4;
                case 3 -> 'j';
                default -> 'w';
            });
        }
        decoded[0] = new String(chars0).intern();
        char[] chars1 = {};
        for (int index = 0, count = chars1.length; count > index; index++) {
            chars1[index] ^= (switch (index % 5) {
                case 0 -> '_';
                case 1 -> '/';
                case 2 -> 4;
                case 3 -> 'j';
                default -> 'w';
            });
        }
        decoded[1] = new String(chars1).intern();
        strings = decoded;
    }

    static {
        filterFactory = new MaskFilterFactory();
    }
}
