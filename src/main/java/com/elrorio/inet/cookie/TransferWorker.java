package com.elrorio.inet.cookie;

/**
 * The receiving half of a server-to-server copy: asks the target endpoint to store the file
 * arriving over the data connection the manager set up, and waits for its completion reply.
 * A failure is reported to the manager's listeners.
 */
public class TransferWorker extends Thread {

    private final TransferManager manager;
    private final RemoteEndpoint source;
    private final RemoteEndpoint target;
    private final String name;

    public TransferWorker(TransferManager manager, RemoteEndpoint source, RemoteEndpoint target, String name) {
        this.manager = manager;
        this.source = source;
        this.target = target;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            target.issueCommand("STOR " + name);
        } catch (Exception e) {
            manager.fireTransferFailed(source, target, name, e);
        }
    }
}
