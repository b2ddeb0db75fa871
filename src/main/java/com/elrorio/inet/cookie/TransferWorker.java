package com.elrorio.inet.cookie;

/**
 * The receiving half of a server-to-server copy: asks the target endpoint to store the file
 * arriving over the data connection the manager set up, and waits for its completion reply.
 * A failure is reported to the manager's listeners.
 */
public class TransferWorker extends TransferStarter {

    public TransferWorker(TransferManager manager, RemoteEndpoint source, RemoteEndpoint target, String name) {
        super(manager, source, target, name);
    }

    @Override
    protected void transfer() throws ListingException {
        target.issueCommand("STOR " + name);
    }
}
