/*
 * Runs one half of a server-to-server copy on its own thread: run calls transfer, which sends a
 * retrieve command for the name to the source endpoint. Any exception is stored in error and
 * reported to the manager as a failed transfer. TransferWorker overrides transfer to send the
 * store command to the target instead, so the two halves can run side by side.
 */
package com.elrorio.inet.cookie;

/** The sending half of a server-to-server copy. */
public class TransferStarter extends Thread {

    private final TransferManager manager;
    protected final RemoteEndpoint source;
    protected final RemoteEndpoint target;
    protected final String name;
    // the failure of this half, once it has ended
    Exception error;

    public TransferStarter(TransferManager manager, RemoteEndpoint source, RemoteEndpoint target, String name) {
        this.manager = manager;
        this.source = source;
        this.target = target;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            transfer();
        } catch (Exception e) {
            // Any exception, checked or runtime, ends up here and is not rethrown, so the thread
            // always ends normally.
            error = e;
            manager.fireTransferFailed(source, target, name, e);
        }
    }

    protected void transfer() throws ListingException {
        // The reply string is discarded; only an exception counts as a failure.
        source.issueCommand("RETR " + name);
    }
}
