package remote.fileview;

import app.net.endpoint.RemoteConnection;
import app.core.net.endpoint.RemoteException;

import java.io.IOException;

/**
 *  Remote root file abstraction.
 *
 *  
 */
class RemoteRootFile extends RemoteFile {
    public RemoteRootFile(RemoteConnection endpoint) throws RemoteException,
            IOException {
        super(endpoint, endpoint);
    }

    public RemoteRootFile(RemoteFile directory) throws RemoteException,
            IOException {
        super(directory.connection, directory.connection);
    }
}
