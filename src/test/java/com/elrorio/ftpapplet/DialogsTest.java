/*
 * Each test triggers a dialog through an AppContext call on the event thread and finds it by
 * polling the open windows. It then presses one of the dialog's buttons on the event thread and
 * checks the effect on files, the frame or the context. Every test is skipped without a display,
 * and afterwards all dialogs and the frame are disposed on the event thread so a later test cannot
 * find a leftover window.
 */
package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rename, exit, reconnect and about, opened by AppContext as the window's actions open them. */
class DialogsTest {

    @TempDir
    File dir;

    AppContext context;
    JFrame frame;

    @BeforeEach
    void setUp() {
        // An assumption skips the test on a headless machine instead of failing it.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        context = new AppContext();
        frame = new JFrame();
        context.setParentContainer(frame);
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog || w == frame) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * Polls every 20 ms for up to 15 seconds for a showing window of the given type that passes
     * ready, returns the first one found, and on timeout throws an AssertionError naming the type.
     */
    static <T extends Window> T showing(Class<T> type, Predicate<T> ready) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && ready.test(type.cast(w))) {
                    return type.cast(w);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void click(Window dialog, Class<? extends javax.swing.AbstractButton> type) throws Exception {
        // Clicks the first button of the given type inside the dialog; invokeAndWait makes the
        // test wait until the click has been handled before it asserts.
        SwingUtilities.invokeAndWait(() -> RemotePaneTest.find(dialog, type).get(0).doClick());
    }

    @Test
    void renamesALocalFile() throws Exception {
        Files.writeString(new File(dir, "old.txt").toPath(), "x");
        FileTablePanel local = new FileTablePanel(context, new Properties());
        context.setLocalDirectory(dir);
        context.refreshLocal();
        long end = System.currentTimeMillis() + 10_000;
        // The listing loads in the background; two rows means the parent entry plus old.txt are
        // there, waiting at most ten seconds.
        while (local.getTableModel().getRowCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Row 0 is the parent entry, so row 1 selects old.txt.
        SwingUtilities.invokeAndWait(() -> local.getTable().setRowSelectionInterval(1, 1));
        // invokeLater returns at once, so the test thread stays free to poll for the dialog while
        // it is open.
        SwingUtilities.invokeLater(context::renameSelected);
        RenameDialog dialog = showing(RenameDialog.class, d -> true);
        assertEquals("old.txt", RenameDialog.getTextField(dialog).getText());
        SwingUtilities.invokeAndWait(() -> RenameDialog.getTextField(dialog).setText("new.txt"));
        click(dialog, DialogButton.class);
        assertFalse(dialog.isDisplayable());
        assertTrue(new File(dir, "new.txt").exists());
        assertFalse(new File(dir, "old.txt").exists());
    }

    @Test
    void exitDialogNoKeepsTheWindowAndYesClosesIt() throws Exception {
        SwingUtilities.invokeLater(context::confirmExit);
        // The FileList button answers no, so the frame must stay displayable.
        click(showing(ExitDialog.class, d -> true), FileList.class);
        assertTrue(frame.isDisplayable());
        SwingUtilities.invokeLater(context::confirmExit);
        ExitDialog dialog = showing(ExitDialog.class, d -> true);
        // The DialogButton answers yes, which disposes both the dialog and the frame.
        click(dialog, DialogButton.class);
        assertFalse(dialog.isDisplayable());
        assertFalse(frame.isDisplayable());
    }

    @Test
    void reconnectPromptStartsASessionOnYesOnly() throws Exception {
        int port;
        // Opening and at once closing a socket yields a port that is very likely free, so the new
        // session should find nothing listening there.
        try (ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        new InfoPanel(context, new Properties());
        SiteNode site = new SiteNode("gone");
        site.setHost("127.0.0.1");
        site.setPort(port);
        site.setDirectory("anonymous");
        site.setPassword("guest");
        context.rememberNode(site);
        context.forceReconnect(true);
        // Declining the prompt must not create a directory loader.
        click(showing(OptionDialog.class, d -> true), FileList.class);
        assertNull(context.getDirectoryLoader());
        context.forceReconnect(true);
        click(showing(OptionDialog.class, d -> true), DialogButton.class);
        // the new session finds nothing listening and says so
        MessageDialog error = showing(MessageDialog.class, d -> true);
        // The error dialog's first label must carry some text; its exact wording is not checked.
        assertTrue(RemotePaneTest.find(error, javax.swing.JLabel.class).get(0).getText() != null);
        assertTrue(context.getDirectoryLoader() != null);
    }

    @Test
    void aboutDialogOpensAndClosesAlsoWithTextOff() throws Exception {
        SwingUtilities.invokeLater(context::showAbout);
        InfoDialog about = showing(InfoDialog.class, d -> true);
        click(about, DialogButton.class);
        assertFalse(about.isDisplayable());
        // This context reports text as disabled; the dialog only has to be built and disposed
        // without error with it.
        AppContext textOff = new AppContext() {
            public boolean isTextEnabled() {
                return false;
            }
        };
        SwingUtilities.invokeAndWait(() -> new InfoDialog(textOff, null, "").dispose());
    }
}
