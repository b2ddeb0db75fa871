/*
 * Uploads a list of local files on its own thread through a FileTransfer client, choosing for each
 * file between modified-only upload, recursive directory upload, upload under a chosen name, or
 * plain upload. run calls transferFiles, which disables the application's controls through
 * AppContext and walks the list until it ends or the context reports cancellation. A finally block
 * then re-enables the controls and refreshes both file views. The setters and changeRemoteDir take
 * effect only if called before start, because transferFiles reads modifiedSince, deleteSource and
 * remoteDir during the run.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

import com.elrorio.util.Strings;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;

public class FileTransferThread2 extends Thread {
    private FileTransfer client;
    private AppContext context;
    private Vector files;
    private long modifiedSince = 0L;
    private String remoteDir = "";
    /**
     * Volatile so other threads polling isRunning see it; true from the start of transferFiles
     * until the last step of its finally block.
     */
    private volatile boolean running = false;
    private boolean deleteSource = false;

    public FileTransferThread2(FileTransfer client, AppContext appContext, Vector files) {
        this.client = client;
        this.context = appContext;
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
            context.disableLocalControls();
            context.disableRemoteControls();
            context.disableTransferControls();
            context.disableToolbar();
            context.disableMenu();
            context.setStatus(context.getResourceString(strings[2]));
            // Cancellation is checked before each file, so a cancel takes effect only between
            // files, not during one upload.
            for (int i = 0; i < files.size() && !context.isCancelled(); i++) {
                File file = (File) files.elementAt(i);
                // A positive modifiedSince takes precedence for non-directories; directories still
                // go to the directory branch.
                if (modifiedSince > 0L && !file.isDirectory()) {
                    client.uploadModified(file, modifiedSince);
                } else if (file.isDirectory()) {
                    if (context.isRecursiveEnabled()) {
                        client.uploadDirectory(file, context.getLocalPath(), context.getRemotePath(), context.getTransferName());
                    } else {
                        // With recursion off, a directory is skipped with a warning dialog and the
                        // loop goes on to the next file.
                        showFileError(file);
                    }
                } else if (Strings.isNotEmpty(context.getTransferName())) {
                    if (file.isFile()) {
                        client.uploadAs(context.getTransferName(), file);
                    }
                } else if (file.isFile()) {
                    client.upload(file);
                    // Only this plain-upload branch deletes the local source file.
                    if (deleteSource) {
                        file.delete();
                    }
                }
            }
            // When remoteDir is empty, the client stays in whatever directory the uploads left it
            // in; otherwise it is switched there after the loop.
            if (!remoteDir.equals("")) {
                client.setRemoteDir(remoteDir);
            }
        } catch (FileTransferException filetransferexception) {
            // Any failure ends the whole loop, so the remaining files are not uploaded.
            showMessage = true;

            filetransferexception.printStackTrace();
        } catch (Exception exception) {
            showMessage = true;
            exception.printStackTrace();
        } finally {
            context.enableLocalControls();
            context.enableRemoteControls();
            context.enableTransferControls();
            context.enableToolbar();
            context.enableMenu();
            context.setTransferEnabled(true);
            context.setLocalEnabled(true);
            context.setRemoteEnabled(true);
            // A one-element list restores single-selection mode after the controls come back.
            if (files.size() == 1) {
                context.setSingleSelection(true);
            }
            // Both branches refresh the local and remote views; an error only adds the dialog
            // first.
            if (showMessage) {
                context.showError(context.getResourceString(strings[1]), context.getResourceString(strings[0]));
                context.refreshLocal();
                context.refreshRemote();
            } else {
                context.refreshLocal();
                context.refreshRemote();
            }
            running = false;
        }
    }

    public void setModifiedSince(long l) {
        modifiedSince = l;
    }

    /**
     * Switches the client to path at once and stores remoteDir so transferFiles switches to it
     * after the uploads.
     */
    public void changeRemoteDir(String path, String remoteDir) throws FileTransferException {
        client.setRemoteDir(path);
        this.remoteDir = remoteDir;
    }

    /**
     * The message is prefix, space-padded file name, then suffix, shown as a warning owned by the
     * application frame.
     */
    private void showFileError(File file) {
        String filename = " " + file.getName() + " ";
        JOptionPane.showMessageDialog(context.getFrame(), context.getResourceString(strings[3]) + filename + context.getResourceString(strings[5]), context.getResourceString(strings[4]), JOptionPane.WARNING_MESSAGE);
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
