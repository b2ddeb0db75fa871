/*
 * Two tests, each skipped without a display. The first starts the program through main, finds its
 * showing frame, reads its private context by reflection, waits for the local list to fill with
 * the working directory, counts the widgets in the content pane and then clicks table rows to
 * check which commands are enabled. The second builds each action widget against a
 * RecordingContext, clicks them one by one and compares the exact sequence of context calls they
 * reach.
 */
package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The window test: starts the program's window under Xvfb. */
class FtpAppletWindowTest {

    FtpAppletWindow window;

    @AfterEach
    void close() {
        // Still null when the test was skipped or no window was found.
        if (window != null) {
            window.dispose();
        }
    }

    /**
     * Depth-first search through nested containers that appends matches to the given list; a
     * matching container is both recorded and searched further.
     */
    private static <T> List<T> find(Container root, Class<T> type, List<T> found) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                find((Container) c, type, found);
            }
        }
        return found;
    }

    private int count(Class<?> type) {
        // Counts only inside the content pane, so items that live only in the menu bar are never
        // counted here.
        return find(window.getContentPane(), type, new ArrayList<>()).size();
    }

    @Test
    void startsAndShowsTheWindowWithTheLocalListOfTheStartDirectory() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        FtpAppletWindow.main(new String[0]);
        // Looks through all frames for a showing FtpAppletWindow; if several match, the last one
        // found is kept.
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            if (f instanceof FtpAppletWindow && f.isShowing()) {
                window = (FtpAppletWindow) f;
            }
        }
        assertTrue(window != null, "window shown");
        Field field = FtpAppletWindow.class.getDeclaredField("appContext");
        // setAccessible is needed to read the private field so the test can inspect the context
        // the window created.
        field.setAccessible(true);
        AppContext context = (AppContext) field.get(window);

        // the hidden start path gives "", which the context takes as the working directory
        assertEquals(new File("").getAbsoluteFile(), context.getLocalDirectory());
        List<FileTablePanel> lists = find(window.getContentPane(), FileTablePanel.class, new ArrayList<>());
        assertEquals(2, lists.size());
        // InfoPanel is itself a FileTablePanel, so of the two panels found, the one that is not an
        // InfoPanel is the local list.
        FileTablePanel local = lists.get(0) instanceof InfoPanel ? lists.get(1) : lists.get(0);
        List<String> names = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 20 ms for up to ten seconds; rows are read on the event thread, and since
        // the loop stops once any name is read, no row is added twice.
        while (names.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < local.getTableModel().getRowCount(); r++) {
                    names.add(local.getTableModel().getValueAt(r, 1).toString());
                }
            });
        }
        // The working directory must be the project root, where pom.xml and src exist.
        assertTrue(names.contains("pom.xml") && names.contains("src"), names.toString());

        // Exactly four menus, and the bar must be the program's own MenuBar type.
        assertEquals(4, window.getJMenuBar().getMenuCount());
        assertTrue(window.getJMenuBar() instanceof MenuBar);
        assertEquals(2, count(ButtonStrip.class));
        assertEquals(2, count(ArrowButton.class));
        assertEquals(1, count(PassiveModeBox.class));
        assertEquals(1, count(SecureModeBox.class));
        assertEquals(1, count(ModeRadioButton.class));
        assertEquals(1, count(FileRadioButton.class));
        assertEquals(1, count(NavigationButton.class));
        assertEquals(1, count(SiteButton.class));
        for (ButtonStrip strip : find(window.getContentPane(), ButtonStrip.class, new ArrayList<>())) {
            assertTrue(strip.isShowing());
        }

        // a click on the parent entry leaves exit enabled; rename follows the selection
        ContextCommand exit = null;
        // Exit is looked up through each menu's components because menu items are not children of
        // the content pane that find searches.
        for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++) {
            for (Component c : window.getJMenuBar().getMenu(m).getMenuComponents()) {
                if (c instanceof ContextCommand && ((ContextCommand) c).getCommand() == ContextCommand.EXIT) {
                    exit = (ContextCommand) c;
                }
            }
        }
        ContextCommand rename = null;
        // Rename, unlike exit, is found inside the content pane.
        for (ContextCommand c : find(window.getContentPane(), ContextCommand.class, new ArrayList<>())) {
            if (c.getCommand() == ContextCommand.RENAME) {
                rename = c;
            }
        }
        // Row 0 is the parent entry, so rename is disabled while exit stays enabled.
        click(local.getTable(), 0);
        assertTrue(exit.isEnabled());
        assertTrue(!rename.isEnabled());
        // names was filled in row order, so its index of pom.xml is that file's row.
        click(local.getTable(), names.indexOf("pom.xml"));
        assertTrue(exit.isEnabled() && rename.isEnabled());
    }

    /**
     * On the event thread, sends press, release and click events to a point 2 pixels inside the
     * row's name cell in column 1, with button 1 and a click count of 1, so the table's listeners
     * see an ordinary left click.
     */
    private static void click(javax.swing.JTable table, int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Rectangle r = table.getCellRect(row, 1, true);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                        r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** Records which context member each widget's refresh reaches. */
    static class RecordingContext extends AppContext {
        /**
         * Calls are recorded in the order they arrive; each override below records instead of
         * running the real action.
         */
        final List<String> calls = new ArrayList<>();

        public void refreshLocal() { calls.add("refreshLocal"); }
        public void refreshRemote() { calls.add("refreshRemote"); }
        public void refreshSession() { calls.add("refreshSession"); }
        public void refreshPersistentSession() { calls.add("refreshPersistentSession"); }
        public void disconnect() { calls.add("disconnect"); }
        public void retainConnection() { calls.add("retainConnection"); }
        public void openSiteManager() { calls.add("openSiteManager"); }
        public void openRootChooser() { calls.add("openRootChooser"); }
        public void confirmExit() { calls.add("confirmExit"); }
        public void showAbout() { calls.add("showAbout"); }
        public void setPassive(boolean on) { calls.add("setPassive " + on); }
        public void setSecure(boolean on) { calls.add("setSecure " + on); }
        public void setAsciiMode(boolean on) { calls.add("setAsciiMode " + on); }
    }

    @Test
    void eachActionReachesTheContextThroughTheWindow() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        window = new FtpAppletWindow();
        RecordingContext rec = new RecordingContext();
        new LocalRefreshItem(window, rec, "k").doClick();
        new RemoteRefreshItem(window, rec, "k").doClick();
        // The boolean selects refreshSession when false and refreshPersistentSession when true.
        new SessionAction(window, rec, "k", false).doClick();
        new SessionAction(window, rec, "k", true).doClick();
        // The boolean selects disconnect when false and retainConnection when true.
        new RetainingCommand(window, rec, "k", false).doClick();
        new RetainingCommand(window, rec, "k", true).doClick();
        new SiteButton(window, rec, "k").doClick();
        new NavigationButton(window, rec, "k").doClick();
        // Command numbers 0 to 3 reach openSiteManager, openRootChooser, confirmExit and
        // showAbout, in that order.
        for (int d = 0; d < 4; d++) {
            new ContextCommand(window, rec, "k", d).doClick();
        }
        // Each box's click passes a boolean to its setter; the expected list fixes the value that
        // one click from a new box reports.
        new PassiveModeBox(window, rec, "k").doClick();
        new SecureModeBox(window, rec, "k").doClick();
        ButtonGroup group = new ButtonGroup();
        ModeRadioButton binary = new ModeRadioButton(window, rec, group);
        FileRadioButton ascii = new FileRadioButton(window, rec, group);
        group.add(binary);
        group.add(ascii);
        // Both buttons share one group, so ascii is clicked first and binary second, giving
        // setAsciiMode true and then false.
        ascii.doClick();
        binary.doClick();
        assertEquals(List.of("refreshLocal", "refreshRemote", "refreshSession", "refreshPersistentSession",
                "disconnect", "retainConnection", "openSiteManager", "openRootChooser",
                "openSiteManager", "openRootChooser", "confirmExit", "showAbout",
                "setPassive false", "setSecure true", "setAsciiMode true", "setAsciiMode false"), rec.calls);
    }
}
