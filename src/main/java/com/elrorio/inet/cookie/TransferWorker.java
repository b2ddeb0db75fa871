/*
 * Receiving half of a server-to-server copy: it keeps TransferStarter's thread and failure
 * handling, but its transfer sends the store command for the name to the target endpoint.
 */
package com.elrorio.inet.cookie;

/** The receiving half of a server-to-server copy. */
public class TransferWorker extends TransferStarter {

    public TransferWorker(TransferManager manager, RemoteEndpoint source, RemoteEndpoint target, String name) {
        super(manager, source, target, name);
    }

    @Override
    protected void transfer() throws ListingException {
        target.issueCommand("STOR " + name);
    }
}
