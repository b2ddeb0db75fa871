/*
 * Drives the application's context, local file panel and remote info panel against a vsftpd server
 * on loopback, started once for the class with one served file, a.txt. Each test builds a fresh
 * context, both panels and a remembered site over its own local directory. Connecting,
 * downloading, uploading and deleting all end at the server's 220 greeting, which comes back as an
 * error dialog. The tests poll the open windows for that MessageDialog, read its first label, and
 * then check that the files are unchanged and the tables are enabled again. Two tests need no
 * server: one records the calls a FileTransferThread makes, and one hands the directory loader a
 * fixed listing.
 */
package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.RemoteFile;
import com.elrorio.inet.cookie.Vsftpd;

/** The remote pane and the transfers, driven through AppContext, against vsftpd on loopback. */
class RemotePaneTest {

    /** The server's greeting: the reply where the engine stops. */
    static boolean isGreeting(String text) {
        // The space after 220 matters: a line starting "220-" is a non-final line of a multi-line
        // reply, so only the final line or a single-line greeting matches, and a null label text
        // gives false.
        return text != null && text.startsWith("220 ");
    }

    /**
     * Created once for the whole class and handed to Vsftpd; served files are written under
     * vsftpd.root, not directly into this directory.
     */
    @TempDir
    static File serverDir;
    static Vsftpd vsftpd;

    /**
     * A fresh directory for each test, so the up.txt written in setUp never carries over from an
     * earlier test.
     */
    @TempDir
    File localDir;

    AppContext context;
    FileTablePanel local;
    InfoPanel remote;

    @BeforeAll
    static void start() throws Exception {
        // When this assumption fails, start is abandoned and vsftpd stays null, which is why stop
        // checks for null.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        vsftpd = new Vsftpd(serverDir, null);
        // The five-byte file that the download and delete tests later expect to stay on the server
        // and never appear locally.
        Files.writeString(new File(vsftpd.root, "a.txt").toPath(), "hello");
    }

    @AfterAll
    static void stop() {
        if (vsftpd != null) {
            vsftpd.close();
        }
    }

    @BeforeEach
    void setUp() throws Exception {
        // The only local file, so after the parent row it is row 1, the row the upload test
        // selects.
        Files.writeString(new File(localDir, "up.txt").toPath(), "up");
        context = new AppContext();
        // The new object is discarded, so it is built only for what its constructor does with the
        // context.
        new FilterSettings(context, new Hashtable());
        local = new FileTablePanel(context, new Properties());
        remote = new InfoPanel(context, new Properties());
        context.setLocalDirectory(localDir);
        SiteNode site = new SiteNode("test");
        site.setHost("127.0.0.1");
        site.setPort(vsftpd.port);
        // The value given to setDirectory is the same one openSession passes to setUser.
        site.setDirectory("anonymous");
        site.setPassword("guest");
        context.rememberNode(site);
    }

    /** The session the site gives. */
    private void openSession() {
        FileTransfer session = new FileTransfer();
        session.setHost("127.0.0.1");
        session.setPort(vsftpd.port);
        session.setUser("anonymous");
        session.setPassword("guest");
        session.setLocalFile(localDir);
        context.transfer = session;
    }

    @AfterEach
    void closeDialogs() throws Exception {
        // Runs on the event thread and waits, so every dialog is gone before the next test starts;
        // a leftover MessageDialog would otherwise be taken as that test's error by nextError.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof javax.swing.JDialog) {
                    w.dispose();
                }
            }
        });
    }

    /** Waits for the next error dialog and returns its message text. */
    static String nextError() throws Exception {
        // Polls every 20 ms for up to 30 seconds, and the first showing MessageDialog wins.
        // Disposing it before returning means a second call waits for a different dialog instead
        // of reading the same one again.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageDialog && w.isShowing()) {
                    // The first JLabel in depth-first order is taken as the message text.
                    JLabel label = find((Container) w, JLabel.class).get(0);
                    String text = label.getText();
                    SwingUtilities.invokeAndWait(w::dispose);
                    return text;
                }
            }
        }
        throw new AssertionError("no error dialog");
    }

    /**
     * Depth-first and pre-order, following getComponents order; the root itself is never included.
     * Callers that pick a result by index depend on this order.
     */
    static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    private void select(FileTablePanel panel, Vector rows, int row) throws Exception {
        // Only the remote pane is given rows here; the local pane fills itself from disk, which is
        // why the upload test passes null.
        if (panel == remote) {
            remote.setRows(rows);
        }
        // The selection is made on the event thread and finished before the test goes on to start
        // the operation.
        SwingUtilities.invokeAndWait(() -> panel.getTable().setRowSelectionInterval(row, row));
    }

    private void waitForTransfer() throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        // Each round asserts that the 60-second deadline has not passed, so a transfer that never
        // finishes fails the test instead of looping forever.
        while (!context.isReady()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Row 0 is a parent entry with an empty name and 1 as its second argument; each name gets 0
     * there and its position as the third argument. For example, rows("a.txt") gives two rows, so
     * row 1 selects a.txt.
     */
    private static Vector rows(String... names) {
        Vector rows = new Vector();
        rows.add(new FileEntry("", 1, 0, 1));
        for (int i = 0; i < names.length; i++) {
            rows.add(new FileEntry(names[i], 0, i + 1, 1));
        }
        return rows;
    }

    @Test
    void connectingShowsTheServersReplyAndGivesTheControlsBack() throws Exception {
        // Connects with the remembered site; the greeting arrives as the error.
        context.refreshSession();
        assertTrue(isGreeting(nextError()));
        long end = System.currentTimeMillis() + 5_000;
        // The tables are re-enabled after the dialog appears, so this waits up to 5 seconds for
        // both.
        while (!(local.getTable().isEnabled() && remote.getTable().isEnabled()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(local.getTable().isEnabled() && remote.getTable().isEnabled());
        assertFalse(context.isConnected());
        assertFalse(context.getDirectoryLoader().running);
    }

    @Test
    void downloadStopsAtTheGreetingWithAnErrorAndNoLocalFile() throws Exception {
        openSession();
        select(remote, rows("a.txt"), 1);
        context.downloadSelected();
        waitForTransfer();
        // the thread's own titles are hidden; its refresh of the remote list reports the reply
        List<String> errors = Arrays.asList(nextError(), nextError());
        assertTrue(errors.stream().anyMatch(RemotePaneTest::isGreeting), errors.toString());
        assertFalse(new File(localDir, "a.txt").exists());
        assertTrue(local.getTable().isEnabled() && remote.getTable().isEnabled());
    }

    @Test
    void uploadStopsAtTheGreetingWithAnErrorAndTheControlsBack() throws Exception {
        openSession();
        // Loads the local directory in the background; the loop waits until both the parent row
        // and up.txt are present.
        context.refreshLocal();
        long end = System.currentTimeMillis() + 5_000;
        while (local.getTableModel().getRowCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        select(local, null, 1);
        context.uploadSelected();
        waitForTransfer();
        List<String> errors = Arrays.asList(nextError(), nextError());
        assertTrue(errors.stream().anyMatch(RemotePaneTest::isGreeting), errors.toString());
        // The upload never reached the server.
        assertFalse(new File(vsftpd.root, "up.txt").exists());
        assertTrue(local.getTable().isEnabled() && remote.getTable().isEnabled());
    }

    @Test
    void deleteStopsAtTheGreetingAndKeepsTheServersFile() throws Exception {
        openSession();
        select(remote, rows("a.txt"), 1);
        context.deleteSelected();
        waitForTransfer();
        List<String> errors = Arrays.asList(nextError(), nextError());
        assertTrue(errors.stream().anyMatch(RemotePaneTest::isGreeting), errors.toString());
        // The delete never reached the server.
        assertTrue(new File(vsftpd.root, "a.txt").exists());
        assertTrue(remote.getTable().isEnabled());
    }

    @Test
    void aResumeOffsetResumesTheFirstQueuedDownloadOnly() throws Exception {
        List<String> calls = new ArrayList<>();
        // Overrides both download methods to record the names instead of using the network, so no
        // server is involved.
        FileTransfer recorder = new FileTransfer() {
            public void download(String name) {
                calls.add(name);
            }

            public void resumeDownload(String name, long offset) {
                calls.add(name + "@" + offset);
            }
        };
        Vector queue = new Vector();
        queue.add(new QueuedFile("a.txt", false, false));
        queue.add(new QueuedFile("b.txt", false, false));
        FileTransferThread thread = new FileTransferThread(recorder, context, queue);
        // Only the first queued file is resumed: a.txt becomes "a.txt@3", and b.txt is downloaded
        // plainly.
        thread.setOffset(3);
        // Runs on the test thread rather than as a started thread, so every call has been recorded
        // before the assertion.
        thread.run();
        assertEquals(Arrays.asList("a.txt@3", "b.txt"), calls);
    }

    /** A session that lists the entries it is given, with no server. */
    static class GivenListing extends FileTransfer {
        /**
         * Returned as-is by listDir, and setRemoteDir ignores its argument, so the loader sees the
         * same entries in the same order on every listing.
         */
        final Vector entries = new Vector();

        public String getRemoteDir() {
            return "/pub/";
        }

        public Enumeration listDir() {
            return entries.elements();
        }

        public void setRemoteDir(String dir) {
        }
    }

    @Test
    void directoryLoaderSortsAndFiltersTheEntriesItIsGiven() throws Exception {
        GivenListing listing = new GivenListing();
        Date date = new Date(0);
        // "a" and "b" have true as their second argument and come first after the parent, sorted
        // by name. "l.log" is the only entry with true as its third argument and comes before the
        // plain files. ".hidden" is dropped.
        listing.entries.addAll(Arrays.asList(new RemoteFile("z.txt", false, false, 3, date),
                new RemoteFile("b", true, false, 0, date), new RemoteFile("a", true, false, 0, date),
                new RemoteFile(".hidden", false, false, 1, date), new RemoteFile("l.log", false, true, 9, date),
                new RemoteFile("c.log", false, false, 5, date)));
        context.transfer = listing;
        context.refreshRemote();
        // Waits up to 10 seconds for the loader thread. The empty invokeAndWait then lets any
        // table updates already queued on the event thread run before the model is read.
        context.getDirectoryLoader().join(10_000);
        SwingUtilities.invokeAndWait(() -> { });
        List<String> names = new ArrayList<>();
        // Column 1 holds the entry name.
        for (int r = 0; r < remote.getTableModel().getRowCount(); r++) {
            names.add(remote.getTableModel().getValueAt(r, 1).toString());
        }
        // parent entry (hidden name ""), directories, links, files; hidden files left out
        assertEquals(Arrays.asList("", "a", "b", "l.log", "c.log", "z.txt"), names);
        // the last character of the path is dropped (a hidden string): leave that
        assertEquals("/pub", context.getCurrentDirectory());
        assertEquals("/pub", remote.getPath());
    }
}
