/*
 * Tests the site manager: a SessionDirectoryModel that stores sites in the file named by the
 * "sites" parameter, a FolderTree that adds, renames and removes sites, and a SiteSettingsPanel
 * form that shows a node and saves its fields back to it. It also covers connecting from the
 * manager dialog, which stops at the server's greeting, and the local root chooser. Each test gets
 * a fresh context and FilterSettings over its own temp directory, so the site file starts absent.
 */
package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.cookie.Vsftpd;

/** The site manager (site store, tree, form, connect) and the local root chooser. */
class SiteManagerTest {

    @TempDir
    File dir;

    AppContext context;
    FilterSettings settings;

    @BeforeEach
    void setUp() {
        // Skips each test when there is no display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        context = new AppContext();
        Hashtable parameters = new Hashtable();
        // Points the site store at the temp directory, so a second model built over the same
        // settings reads back what the first one wrote.
        parameters.put("sites", new File(dir, "sites.properties").getPath());
        settings = new FilterSettings(context, parameters);
    }

    @AfterEach
    void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof javax.swing.JDialog) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * Every element must be a SiteNode, or the cast throws.
     */
    private static List<String> names(Vector sites) {
        List<String> names = new ArrayList<>();
        for (Object site : sites) {
            names.add(((SiteNode) site).getName());
        }
        return names;
    }

    @Test
    void sitesAreAddedRenamedDeletedSavedAndReadBack() throws Exception {
        SessionDirectoryModel model = new SessionDirectoryModel(settings);
        FolderTree tree = new FolderTree(model);
        tree.setSettingsPanel(new SiteSettingsPanel(context, true));
        SiteNode first = tree.addSite("site");
        // A taken name gets a number: the second "site" becomes "site2".
        SiteNode second = tree.addSite("site");
        first.setHost("ftp.example.org");
        first.setPort(2121);
        assertEquals(List.of("site", "site2"), names(model.getSites()));
        // the in-place editor commits a new name; a taken name is refused
        tree.getTreeModel().valueForPathChanged(new TreePath(new Object[] {model.getRoot(), second}), "other");
        tree.getTreeModel().valueForPathChanged(new TreePath(new Object[] {model.getRoot(), second}), "site");
        tree.addSite("gone");
        // Index 2 is "gone", after "site" and "other".
        tree.removeSite((SiteNode) model.getSites().get(2));

        // No save is called in this test, yet the host and port set earlier come back, so the tree
        // operations that follow those changes write the file.
        Vector back = new SessionDirectoryModel(settings).getSites();
        assertEquals(List.of("site", "other"), names(back));
        assertEquals("ftp.example.org", ((SiteNode) back.get(0)).getHost());
        assertEquals(2121, ((SiteNode) back.get(0)).getPort());
    }

    @Test
    void formShowsTheSelectedSiteAndSavesItsFieldsToTheNode() throws Exception {
        SessionDirectoryModel model = new SessionDirectoryModel(settings);
        FolderTree tree = new FolderTree(model);
        SiteNode site = tree.addSite("site");
        site.setPassword("secret");
        site.setPort(21);
        SiteSettingsPanel panel = new SiteSettingsPanel(context, true);
        panel.setListener(model);
        tree.setSelectionListener(panel.treeSelectionHandler);
        // Clearing first makes showNode a real selection change, so the handler fires and fills
        // the form.
        tree.clearSelection();
        tree.showNode(site);
        assertEquals("21", SiteSettingsPanel.getPortField(panel).getText());
        // The stored password is shown in the secret field.
        assertEquals("secret", new String(SiteSettingsPanel.getSecretField(panel).getPassword()));
        SiteSettingsPanel.getPortField(panel).setText("2121");
        // Copies the form back into the node, parsing the port text "2121" into the int 2121.
        panel.saveNode();
        assertEquals(2121, site.getPort());
    }

    @Test
    void simpleFormShowsTheRootThenASiteAndSavesItAndKeepsALockedHostLocked() throws Exception {
        SessionDirectoryModel model = new SessionDirectoryModel(settings);
        FolderTree tree = new FolderTree(model);
        SiteNode site = tree.addSite("site");
        // A context whose hosts may not be edited.
        AppContext locked = new AppContext() {
            public boolean isHostEditable() {
                return false;
            }
        };
        // settings was built with the other context, so this one is given it explicitly.
        locked.setFilterSettings(settings);
        SiteSettingsPanel panel = new SiteSettingsPanel(locked);
        panel.setListener(model);
        tree.setSelectionListener(panel.treeSelectionHandler);
        // Shows the root first and then the site, so the form moves from the root view to a site.
        tree.showNode(model.getRoot());
        tree.showNode(site);
        // the first text field is the host
        assertFalse(RemotePaneTest.find(panel, javax.swing.JTextField.class).get(0).isEnabled());
        // The port field is disabled too, yet the next lines show that saveNode still takes its
        // text.
        assertFalse(SiteSettingsPanel.getPortField(panel).isEnabled());
        SiteSettingsPanel.getPortField(panel).setText("2222");
        panel.saveNode();
        assertEquals(2222, site.getPort());
    }

    @Test
    void connectFromTheSiteManagerStopsAtTheGreetingAndShowsIt() throws Exception {
        // The server gets its own instance for this test and is closed by the try block even if an
        // assertion fails.
        try (Vsftpd vsftpd = new Vsftpd(dir, null)) {
            SessionDirectoryModel model = new SessionDirectoryModel(settings);
            SiteNode site = new SiteNode("local");
            site.setHost("127.0.0.1");
            site.setPort(vsftpd.port);
            site.setDirectory("anonymous");
            site.setPassword("guest");
            model.getSites().add(site);
            // Written to the store before the manager opens.
            model.save();
            // Built only for their effect on the context; neither panel is kept.
            new FileTablePanel(context, new Properties());
            new InfoPanel(context, new Properties());
            // Queued rather than waited for, so the test thread stays free to wait for the dialog.
            SwingUtilities.invokeLater(context::openSiteManager);
            FileBrowserDialog2 manager = DialogsTest.showing(FileBrowserDialog2.class, d -> true);
            SwingUtilities.invokeAndWait(() -> {
                // Row 0 is the root, so row 1 is the only saved site.
                manager.tree.setSelectionRow(1);
                // the connect button (the empty hidden region names leave only the tool bar shown)
                ToolBar bar = RemotePaneTest.find(manager.getContentPane(), ToolBar.class).get(0);
                RemotePaneTest.find(bar, JButton.class).get(3).doClick();
            });
            // Connecting makes the selected site the context's current one.
            assertEquals("local", context.getSite().getName());
            MessageDialog error = DialogsTest.showing(MessageDialog.class, d -> true);
            String text = RemotePaneTest.find(error.getContentPane(), javax.swing.JLabel.class).get(0).getText();
            assertTrue(RemotePaneTest.isGreeting(text), text);
            assertTrue(!context.isConnected());
        }
    }

    @Test
    void pickingALocalRootMovesTheLocalList() throws Exception {
        FileTablePanel local = new FileTablePanel(context, new Properties());
        context.setLocalDirectory(dir);
        SwingUtilities.invokeLater(context::openRootChooser);
        FileBrowserDialog chooser = DialogsTest.showing(FileBrowserDialog.class, d -> true);
        // The expected root is the first filesystem root; the next step selects the first child of
        // the chooser's top node.
        File root = File.listRoots()[0];
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JTree tree = RemotePaneTest.find(chooser.getContentPane(), javax.swing.JTree.class).get(0);
            DefaultMutableTreeNode top = (DefaultMutableTreeNode) tree.getModel().getRoot();
            tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) top.getChildAt(0)).getPath()));
            // The first dialog button confirms the choice.
            RemotePaneTest.find(chooser.getContentPane(), DialogButton.class).get(0).doClick();
        });
        assertEquals(root, context.getLocalDirectory());
        assertTrue(!chooser.isShowing());
        long end = System.currentTimeMillis() + 10_000;
        // The local list reloads in the background after the move, so this waits up to 10 seconds
        // for more than the parent row.
        while (local.getTableModel().getRowCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(local.getTableModel().getRowCount() > 1);
    }
}
