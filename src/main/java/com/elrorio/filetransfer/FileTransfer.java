/*
 * Wraps an FtpConnection in a simple file API. Settings go straight to the connection, and every
 * remote operation first calls open, which connects with the stored timeout and transfer type when
 * the session is not ready. ListingException and local IOException are rethrown as
 * FileTransferException with the same message. Directory transfers and recursive deletes walk the
 * tree themselves, listing each remote directory and calling the single-file methods with paths
 * built by join.
 */
package com.elrorio.filetransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import com.elrorio.inet.cookie.FileEntry;
import com.elrorio.inet.cookie.FtpConnection;
import com.elrorio.inet.cookie.ListingException;
import com.elrorio.inet.cookie.SocketChannel;
import com.elrorio.inet.server.ServerResponse;
import com.elrorio.util.Strings;

// One FTP session of the window; each call connects and logs in first when the session is not open.
public class FileTransfer {

    /**
     * Kept here as well so setServerResponse reaches the same data channel the connection was
     * built with.
     */
    private final SocketChannel data = new SocketChannel();
    private final FtpConnection ftp = new FtpConnection(new SocketChannel(), data);
    private File localDirectory;
    /**
     * Applied as both connect and read timeout on every connect.
     */
    private int timeout = 10000;
    /**
     * Read only when connecting, so a change applies to the next session, not an open one.
     */
    private boolean ascii;

    public void setHost(String host) {
        ftp.setHost(host);
    }

    public void setPort(int port) {
        ftp.setPort(port);
    }

    public void setUser(String user) {
        ftp.setUser(user);
    }

    public void setPassword(String password) {
        ftp.setPassword(password);
    }

    public void setPassive(boolean passive) {
        ftp.setPassive(passive);
    }

    public void setSecure(boolean secure) {
        ftp.setSecureMode(secure);
    }

    public void setAscii(boolean ascii) {
        this.ascii = ascii;
    }

    public void setServerResponse(ServerResponse response) {
        data.setServerResponse(response);
    }

    public void setLogStream(PrintStream log) {
        ftp.setLogStream(log);
    }

    // the local directory downloads are written to
    public void setLocalFile(File localDirectory) {
        this.localDirectory = localDirectory;
    }

    public void connect() throws FileTransferException {
        ftp.setConnectTimeout(timeout);
        ftp.setReadTimeout(timeout);
        try {
            ftp.connect();
            // Passes 1 when ascii is set, else 2.
            ftp.setTransferMode(ascii ? 1 : 2);
        } catch (ListingException e) {
            // Closes the partly made session so the next open starts from scratch.
            ftp.closeSession();
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public boolean isConnected() {
        return ftp.checkReady();
    }

    public void disconnect() throws FileTransferException {
        ftp.closeSession();
    }

    private void open() throws FileTransferException {
        // Reconnects whenever the connection is not ready, so callers never need to call connect
        // first.
        if (!ftp.checkReady()) {
            connect();
        }
    }

    private static FileTransferException failure(Exception e) {
        return new FileTransferException(e.getMessage(), e);
    }

    private static String join(String dir, String name) {
        // Example: an empty dir gives name alone; '/x/' or '/x' with 'a' both give '/x/a'.
        return !Strings.isNotEmpty(dir) ? name : dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    public String getRemoteDir() throws FileTransferException {
        open();
        try {
            return ftp.getWorkingDirectory();
        } catch (ListingException e) {
            throw failure(e);
        }
    }

    public void setRemoteDir(String dir) throws FileTransferException {
        open();
        try {
            ftp.changeDirectory(dir);
        } catch (ListingException e) {
            throw failure(e);
        }
    }

    public Enumeration listDir() throws FileTransferException {
        return list(null).elements();
    }

    private Vector list(String path) throws FileTransferException {
        open();
        Vector files = new Vector();
        try {
            for (Enumeration e = ftp.listEntries(path).elements(); e.hasMoreElements(); ) {
                RemoteFile file = RemoteFile.of((FileEntry) e.nextElement());
                // Dropping . and .. keeps the recursive walks from looping into the same or the
                // parent directory.
                if (!file.getName().equals(".") && !file.getName().equals("..")) {
                    files.addElement(file);
                }
            }
        } catch (ListingException e) {
            throw failure(e);
        }
        return files;
    }

    public void download(String name) throws FileTransferException {
        download(name, new File(localDirectory, name), 0);
    }

    public void resumeDownload(String name, long offset) throws FileTransferException {
        download(name, new File(localDirectory, name), offset);
    }

    private void download(String remote, File local, long offset) throws FileTransferException {
        open();
        // A positive offset appends to the local file so resumed bytes follow what is there;
        // offset 0 truncates it. The stream is closed even when the transfer fails.
        try (OutputStream out = new FileOutputStream(local, offset > 0)) {
            ftp.setFiles(local.getPath(), remote);
            ftp.download(out, remote, offset);
        } catch (ListingException | IOException e) {
            throw failure(e);
        }
    }

    /**
     * Rebuilds remoteDir/name under localDir/name, recursing with the new parents; every file is
     * fetched by its full remote path from offset 0.
     */
    public void downloadDirectory(String name, File localDir, String remoteDir) throws FileTransferException {
        String remote = join(remoteDir, name);
        Vector files = list(remote);
        File local = new File(localDir, name);
        local.mkdirs();
        for (int i = 0; i < files.size(); i++) {
            RemoteFile file = (RemoteFile) files.elementAt(i);
            if (file.isDirectory()) {
                downloadDirectory(file.getName(), local, remote);
            } else {
                download(join(remote, file.getName()), new File(local, file.getName()), 0);
            }
        }
    }

    public void upload(File file) throws FileTransferException {
        uploadAs(file.getName(), file);
    }

    public void uploadAs(String name, File file) throws FileTransferException {
        open();
        try (InputStream in = new FileInputStream(file)) {
            ftp.setFiles(file.getPath(), name);
            ftp.upload(in, name);
        } catch (ListingException | IOException e) {
            throw failure(e);
        }
    }

    public void uploadModified(File file, long since) throws FileTransferException {
        // Only strictly newer files: a time equal to since is skipped, and a missing file, whose
        // lastModified is 0, is never uploaded for a non-negative since.
        if (file.lastModified() > since) {
            upload(file);
        }
    }

    // the remote directory is named name, else the path below localPath, else the directory's own name
    public void uploadDirectory(File dir, String localPath, String remotePath, String name)
            throws FileTransferException {
        // Example: localPath /base and dir /base/a/b give a/b with separators turned into '/';
        // when dir is /base itself, its own name is used.
        String relative = dir.getName();
        if (Strings.isNotEmpty(name)) {
            relative = name;
        } else if (Strings.isNotEmpty(localPath) && dir.getPath().startsWith(localPath)
                && dir.getPath().length() > localPath.length()) {
            relative = dir.getPath().substring(localPath.length()).replace(File.separatorChar, '/');
            relative = relative.startsWith("/") ? relative.substring(1) : relative;
        }
        String remote = join(remotePath, relative);
        open();
        try {
            ftp.makeDirectory(remote);
        } catch (ListingException e) {
            // the directory may be there already
        }
        File[] children = dir.listFiles();
        // listFiles gives null for a non-directory or on an I/O error, and then nothing is
        // uploaded.
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                // Each subdirectory passes its own name and no localPath, so it is created
                // directly under the current remote directory.
                uploadDirectory(children[i], null, remote, children[i].getName());
            } else {
                uploadAs(join(remote, children[i].getName()), children[i]);
            }
        }
    }

    // deletes a remote file
    public void deleteFile(String name) throws FileTransferException {
        open();
        try {
            ftp.deleteFile(name);
        } catch (ListingException e) {
            throw failure(e);
        }
    }

    // deletes a remote directory, with everything in it when recursive
    public void deleteDirectory(String name, boolean recursive) throws FileTransferException {
        // Removes files and subdirectories depth first, before the directory itself.
        if (recursive) {
            Vector files = list(name);
            for (int i = 0; i < files.size(); i++) {
                RemoteFile file = (RemoteFile) files.elementAt(i);
                if (file.isDirectory()) {
                    deleteDirectory(join(name, file.getName()), true);
                } else {
                    deleteFile(join(name, file.getName()));
                }
            }
        }
        removeDirectory(name);
    }

    public void removeDirectory(String path) throws FileTransferException {
        open();
        try {
            // Sends the raw RMD command with the path exactly as given.
            ftp.sendCommand("RMD " + path);
        } catch (ListingException e) {
            throw failure(e);
        }
    }
}
