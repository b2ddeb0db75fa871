/*
 * Builds a temporary directory with two subdirectories and two files of known sizes and times,
 * binds a FileTablePanel to a fresh AppContext pointed at it, and waits for the first listing.
 * Each test then drives the panel or the context through header clicks, double clicks, refreshes,
 * filter and hidden-file settings or a popup trigger, and reads the names back from column 1 of
 * the table model. The helper load spots a new listing by the panel's item vector changing
 * identity, so every action that reloads must go through it.
 */
package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The local file pane as the window joins it: FileTablePanel over AppContext. Needs a display. */
class LocalPaneTest {

    @TempDir
    Path dir;

    AppContext context;
    FileTablePanel panel;

    @BeforeEach
    void setUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        Files.createDirectory(dir.resolve("b_dir"));
        // b_dir is created before a_dir, so the alphabetical order checked later is not just
        // creation order.
        Files.createDirectory(dir.resolve("a_dir"));
        // z.txt is 3 bytes and m.log 2000, and z.txt gets the older timestamp, so both size and
        // date order put z.txt before m.log, the reverse of name order.
        Files.write(dir.resolve("z.txt"), new byte[3]);
        Files.write(dir.resolve("m.log"), new byte[2000]);
        dir.resolve("z.txt").toFile().setLastModified(1_000_000_000_000L);
        dir.resolve("m.log").toFile().setLastModified(1_500_000_000_000L);
        context = new AppContext();
        panel = new FileTablePanel(context, new Properties());
        context.setLocalDirectory(dir.toFile());
        load(context::initializeView);
    }

    /** Runs the action and waits until the pane has taken a new listing. */
    private void load(Runnable action) throws Exception {
        // Compared by reference: the wait ends only when getItems returns a different object, not
        // when an existing vector's contents change.
        Vector before = FileTablePanel.getItems(panel);
        action.run();
        long end = System.currentTimeMillis() + 10_000;
        while (FileTablePanel.getItems(panel) == before) {
            // Fails with a message after ten seconds instead of waiting forever.
            assertTrue(System.currentTimeMillis() < end, "listing did not arrive");
            Thread.sleep(10);
        }
        // An empty task run with invokeAndWait lets every event already queued on the event thread
        // finish, so the table model shows the new listing before the test reads it.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private List<String> names() {
        FileTableModel model = panel.getTableModel();
        List<String> names = new ArrayList<>();
        for (int r = 0; r < model.getRowCount(); r++) {
            names.add(model.getValueAt(r, 1).toString());
        }
        return names;
    }

    private void clickHeader(int column) {
        JTable table = panel.getTable();
        // Aims 2 pixels inside the left edge of the column's header rectangle, at y = 2.
        int x = table.getTableHeader().getHeaderRect(column).x + 2;
        // The click goes straight to the model's table helper instead of being dispatched to the
        // header component.
        panel.getTableModel().getTableHelper().mouseClicked(
                new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x, 2, 1, false));
    }

    private void open(String name) throws Exception {
        int row = names().indexOf(name);
        panel.getTable().setRowSelectionInterval(row, row);
        // A click count of 2 makes this a double click, which opens the selected row; load waits
        // for the new listing.
        load(() -> panel.mouseClicked(
                new MouseEvent(panel.getTable(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
    }

    @Test
    void listsParentEntryDirectoriesThenFilesWithSizes() {
        // the parent entry's name is a hidden string, so it is ""
        assertEquals(Arrays.asList("", "a_dir", "b_dir", "m.log", "z.txt"), names());
        FileTableModel model = panel.getTableModel();
        // The directory a_dir reports type 1 and the file m.log type 0.
        assertEquals(1, ((FileEntry) model.getValueAt(1, 1)).getType());
        assertEquals(0, ((FileEntry) model.getValueAt(3, 1)).getType());
        // Directories have no size, while files report their byte length as a Long.
        assertEquals(null, model.getValueAt(1, 2));
        assertEquals(Long.valueOf(2000), model.getValueAt(3, 2));
        assertEquals(Long.valueOf(3), model.getValueAt(4, 2));
    }

    @Test
    void headerClicksSortEachColumnBothWaysWithDirectoriesFirstWhenAscending() {
        clickHeader(1); // name is the sorted column already: the first click turns it round
        // Descending name order reverses everything, and the parent entry ends up last.
        assertEquals(Arrays.asList("z.txt", "m.log", "b_dir", "a_dir", ""), names());
        clickHeader(1);
        assertEquals(Arrays.asList("", "a_dir", "b_dir", "m.log", "z.txt"), names());
        clickHeader(2);
        // Ascending by size keeps the parent entry and directories first, then z.txt at 3 bytes
        // before m.log at 2000.
        assertEquals(Arrays.asList("", "a_dir", "b_dir", "z.txt", "m.log"), names());
        clickHeader(2);
        // Descending by size puts the files first, largest first, and the directories and parent
        // entry after them.
        assertEquals(Arrays.asList("m.log", "z.txt", "b_dir", "a_dir", ""), names());
        clickHeader(3);
        // Ascending by date puts the older z.txt before m.log in the last two rows; the
        // directories' places are not checked because their times come from when they were
        // created.
        assertEquals("z.txt", names().get(3));
        assertEquals("m.log", names().get(4));
        clickHeader(3);
        // Descending by date puts the newer m.log first and z.txt second.
        assertEquals(Arrays.asList("m.log", "z.txt"), names().subList(0, 2));
    }

    @Test
    void opensADirectoryAndGoesBackUpThroughTheParentEntry() throws Exception {
        // inner.txt is written before the directory is opened, so the first listing of b_dir
        // already holds it.
        Files.write(dir.resolve("b_dir").resolve("inner.txt"), new byte[1]);
        open("b_dir");
        assertEquals(Arrays.asList("", "inner.txt"), names());
        assertEquals(dir.resolve("b_dir").toFile(), context.getLocalDirectory());
        open("");
        assertEquals(dir.toFile(), context.getLocalDirectory());
        // Back in the start directory there are five rows: the parent entry plus the four original
        // entries.
        assertEquals(5, names().size());
    }

    @Test
    void hiddenFilesShowOnlyWhenAsked() throws Exception {
        // A name starting with a dot is expected to count as hidden, so it is left out until
        // hidden files are turned on.
        Files.write(dir.resolve(".secret"), new byte[1]);
        load(context::refreshLocal);
        assertEquals(Arrays.asList("", "a_dir", "b_dir", "m.log", "z.txt"), names());
        context.setShowHiddenFiles(true);
        load(context::refreshLocal);
        assertTrue(names().contains(".secret"));
    }

    @Test
    void refreshShowsAFileThatAppeared() throws Exception {
        Files.write(dir.resolve("new.bin"), new byte[5]);
        // A file written after the first load is not shown until the list is refreshed.
        assertTrue(!names().contains("new.bin"));
        load(context::refreshLocal);
        assertEquals(Arrays.asList("", "a_dir", "b_dir", "m.log", "new.bin", "z.txt"), names());
    }

    @Test
    void nameFilterKeepsDirectoriesAndMatchingFiles() throws Exception {
        context.setFilterText(".txt");
        load(context::refreshLocal);
        // The filter keeps the parent entry and every directory, and among files only those whose
        // names match, here z.txt.
        assertEquals(Arrays.asList("", "a_dir", "b_dir", "z.txt"), names());
    }

    @Test
    void rightClickOpensTheMenuWhereThePressIsThePopupTrigger() throws Exception {
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The panel is put into a visible frame because a popup can only be shown from a
                // component on screen.
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                JTable table = panel.getTable();
                // X11's order: the press is the trigger, the release is not
                panel.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                        5, 5, 1, true, MouseEvent.BUTTON3));
                panel.mouseReleased(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false,
                        MouseEvent.BUTTON3));
            });
            // A popup that was shown becomes the first element of the menu selection path; this is
            // read after invokeAndWait has returned.
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            assertTrue(path.length > 0 && path[0] instanceof FilePopupMenu);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                // Clearing the selection path closes the popup so no menu stays open for later
                // tests.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                frame.dispose();
            });
        }
    }

    @Test
    void aMissingDirectoryIsNotEntered() {
        File gone = dir.resolve("gone").toFile();
        context.changeDirectory(gone);
        // Changing to a directory that does not exist leaves the local directory unchanged.
        assertEquals(dir.toFile(), context.getLocalDirectory());
    }
}
