/*
 * Runs on its own thread to delete the entries at the selected table rows through the AppContext's
 * transfer object. Each row's FileEntry is read from column 1 of the model; type 1 entries are
 * removed with deleteDirectory(name, true) and all others with deleteFile. A failure on one entry
 * is noted and the loop carries on with the rest. Afterwards the operation is ended, the listing
 * is refreshed, and an error is shown if any delete failed.
 */
package com.elrorio.ftpapplet;

import java.util.Vector;

import com.elrorio.filetransfer.FileTransferException;

public class TransferWorker extends Thread {
    private AppContext app;
    /**
     * Row indices into model, used as given; they are read only in run, so the model must still
     * hold those rows when the thread starts.
     */
    private int rows[];
    private Vector completed;
    private FileTableModel model;

    public TransferWorker(AppContext context, FileTableModel model, int selectedRows[]) {
        app = context;
        rows = selectedRows;
        this.model = model;
        completed = new Vector();
    }

    @SuppressWarnings("unchecked")
    public void run() {
        boolean failed = false;
        int dirCount = 0;
        int fileCount = 0;
        // Paired with endOperation after the loop; only FileTransferException is caught, so any
        // other exception from a delete would skip that call.
        app.beginOperation();
        for (int k = 0; k < rows.length; k++) {
            int row = rows[k];
            FileEntry entry = (FileEntry) model.getValueAt(row, 1);
            String name = entry.getName();
            int type = entry.getType();
            // An entry whose name equals strings[2] is skipped with no delete call.
            if (!name.equals(strings[2]))
                try {
                    if (type == 1) {
                        app.transfer.deleteDirectory(name, true);
                        dirCount++;
                        completed.addElement(entry);
                    } else {
                        app.transfer.deleteFile(name);
                        fileCount++;
                        completed.addElement(entry);
                    }
                } catch (FileTransferException e) {
                    failed = true;
                }
        }

        app.endOperation();
        // Refreshed even after failures, so entries deleted before an error still vanish from the
        // view.
        app.refreshList(true);
        if (failed) {
            app.clearStatus();
            app.showError(app.getResourceString(strings[1]), app.getResourceString(strings[0]));
            return;
        }
        app.clearStatus();
    }

    private static final String strings[];

    // XOR-decodes the obfuscated message keys
    static {
        char[] protectedString = "".toCharArray();
        for (int i = 0, l = (protectedString).length; i < l; i++) {
            protectedString[i] = (char) (protectedString[i] ^ ((i % 5 == 0) ? 123 : (i % 5 == 1) ? 64 : (i % 5 == 2) ? 78 : (i % 5 == 3) ? 9 : 25));
        }
        final String string = new String(protectedString).intern();

        protectedString = "".toCharArray();
        for (int i = 0, l = (protectedString).length; i < l; i++) {
            protectedString[i] = (char) (protectedString[i] ^ ((i % 5 == 0) ? 123 : (i % 5 == 1) ? 64 : (i % 5 == 2) ? 78 : (i % 5 == 3) ? 9 : 25));
        }
        final String string2 = new String(protectedString).intern();

        protectedString = "".toCharArray();
        for (int i = 0, l = (protectedString).length; i < l; i++) {
            protectedString[i] = (char) (protectedString[i] ^ ((i % 5 == 0) ? 123 : (i % 5 == 1) ? 64 : (i % 5 == 2) ? 78 : (i % 5 == 3) ? 9 : 25));
        }
        final String string3 = new String(protectedString).intern();

        strings = new String[] { string, string2, string3 };
    }
}
