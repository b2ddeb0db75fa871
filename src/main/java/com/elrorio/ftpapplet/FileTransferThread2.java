package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

import com.elrorio.util.Strings;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;

public class FileTransferThread2 extends Thread {
    private FileTransfer client;
    private AppContext session;
    private Vector files;
    private long modifiedSince = 0L;
    private String remoteDir = "";
    private volatile boolean running = false;
    private boolean deleteSource = false;

    public FileTransferThread2(FileTransfer client, AppContext appContext, Vector files) {
        this.client = client;
        session = appContext;
        this.files = files;
    }

    @Override
    public void run() {
        transferFiles();
    }

    protected void transferFiles() {
        boolean showMessage = false;
        running = true;
        try {
            session.disableLocalControls();
            session.disableRemoteControls();
            session.disableTransferControls();
            session.disableToolbar();
            session.disableMenu();
            session.setStatus(session.getResourceString(strings[2]));
            for (int node = 0; node < files.size() && !session.isCancelled(); node++) {
                File file = (File) files.elementAt(node);
                if (modifiedSince > 0L && !file.isDirectory()) {
                    client.uploadModified(file, modifiedSince);
                } else if (file.isDirectory()) {
                    if (session.isRecursiveEnabled()) {
                        client.uploadDirectory(file, session.getLocalPath(), session.getRemotePath(), session.getTransferName());
                    } else {
                        showFileError(file);
                    }
                } else if (Strings.isNotEmpty(session.getTransferName())) {
                    if (file.isFile()) {
                        client.uploadAs(session.getTransferName(), file);
                    }
                } else if (file.isFile()) {
                    client.upload(file);
                    if (deleteSource) {
                        file.delete();
                    }
                }
            }
            if (!remoteDir.equals("")) {
                client.setRemoteDir(remoteDir);
            }
        } catch (FileTransferException filetransferexception) {
            showMessage = true;

            filetransferexception.printStackTrace();
        } catch (Exception exception) {
            showMessage = true;
            exception.printStackTrace();
        } finally {
            session.enableLocalControls();
            session.enableRemoteControls();
            session.enableTransferControls();
            session.enableToolbar();
            session.enableMenu();
            session.setTransferEnabled(true);
            session.setLocalEnabled(true);
            session.setRemoteEnabled(true);
            if (files.size() == 1) {
                session.setSingleSelection(true);
            }
            if (showMessage) {
                session.showError(session.getResourceString(strings[1]), session.getResourceString(strings[0]));
                session.refreshLocal();
                session.refreshRemote();
            } else {
                session.refreshLocal();
                session.refreshRemote();
            }
            running = false;
        }
    }

    public void setModifiedSince(long l) {
        modifiedSince = l;
    }

    public void changeRemoteDir(String path, String remoteDir) throws FileTransferException {
        client.setRemoteDir(path);
        this.remoteDir = remoteDir;
    }

    private void showFileError(File file) {
        String filename = " " + file.getName() + " ";
        JOptionPane.showMessageDialog(session.getFrame(), session.getResourceString(strings[3]) + filename + session.getResourceString(strings[5]), session.getResourceString(strings[4]), JOptionPane.WARNING_MESSAGE);
    }

    public boolean isRunning() {
        return running;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }


    private static final String[] strings;

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
