package remote.fileview;

import app.net.endpoint.RemoteConnection;
import app.core.net.endpoint.RemoteException;
import app.core.remote.file.RemoteFileBase;
import app.remote.file.RemoteSession;

import java.io.File;
import java.io.IOException;

/**
 *  Remote file abstraction.
 *
 *  
 */
class RemoteFile extends RemoteFileBase {
    protected RemoteConnection connection = null;
    protected RemoteSession session = null;

    public RemoteFile(RemoteConnection endpoint, RemoteConnection connection) throws
            RemoteException, IOException {
        super(endpoint);
        this.session = new RemoteSession(endpoint);
        this.connection = connection;
    }

    public String getName() {
        String result = null;
        result = super.getName();
        if (isDirectory()) {
            result = result + "/";
        }
        return result;
    }

    public boolean isSamePath() {
        try {
            boolean samePath = this.connection.Q().equalsIgnoreCase(this.session.j().
                    Q());
            return samePath;
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public String getParent() {
        try {
            if (RemoteFileSystemView.debugFlag == 0 && isSamePath()) {
                return null;
            }
            String sessionPath = this.session.j().Q();
            int lastSeparator = sessionPath.lastIndexOf('/',
                    sessionPath.length() - 2);
            int length = lastSeparator + 1;
            String result = sessionPath.substring(0, length);
            return super.getParent();
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public File getParentFile() {
        try {
            String parent = getParent();
            if (parent == null) {
                return null;
            }
            RemoteConnection remoteConnection = this.connection;
            remoteConnection.e(parent);
            return new RemoteFile(remoteConnection, this.connection);
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public boolean exists() {
        return this.session.E();
    }

    public boolean isDirectory() {
        return this.session.r();
    }
}
