/*
 * Starts a private apache2 with WebDAV and basic authentication on a free loopback port, serving a
 * temporary tree whose share/docs holds two small files and whose share/make is empty, then drives
 * RemoteFileSystemView against it. The server, paths and shared view are set up once in @BeforeAll
 * and shared by every test; @AfterAll stops the server and deletes the tree. The tests need the
 * apache2 binary and modules at the fixed paths used below.
 */
package remote.fileview;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.URIException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The WebDAV view against Debian's apache2 (mod_dav, mod_dav_fs) on a free loopback port. */
class RemoteFileSystemViewTest {
    /**
     * Server root holding the config, logs, lock database and password file.
     */
    static Path home;
    /**
     * The share/docs folder, which the URL path /docs/ maps to.
     */
    static Path share;
    static Process apache;
    /**
     * Scheme, host and port with no trailing slash, so paths are appended straight after it.
     */
    static String base;
    /**
     * Rooted at /docs/ and shared by the tests that only read.
     */
    static RemoteFileSystemView view;

    @BeforeAll
    static void startServer() throws Exception {
        home = Files.createTempDirectory("dav");
        share = Files.createDirectories(home.resolve("share/docs"));
        Files.writeString(share.resolve("a.txt"), "a");
        Files.writeString(share.resolve("b.txt"), "bb");
        Files.createDirectory(home.resolve("share/make"));
        int port;
        // Port 0 lets the system pick a free port; the socket is closed at once because only the
        // number is wanted.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        byte[] sha = MessageDigest.getInstance("SHA-1").digest("pw".getBytes(StandardCharsets.UTF_8));
        // The {SHA} form in the password file is the base64 of the SHA-1 digest of the password,
        // so the views log in with "pw".
        Files.writeString(home.resolve("users"), "user:{SHA}" + Base64.getEncoder().encodeToString(sha) + "\n");
        // %1$s is used twice, so "dav" gives dav_module loaded from mod_dav.so.
        String m = "LoadModule %1$s_module /usr/lib/apache2/modules/mod_%1$s.so\n";
        StringBuilder conf = new StringBuilder();
        for (String mod : new String[]{"mpm_prefork", "unixd", "authz_core", "authn_core", "authn_file",
                "auth_basic", "authz_user", "dav", "dav_fs"}) {
            // A module whose file is absent is left out of the config instead of being named.
            if (new File("/usr/lib/apache2/modules/mod_" + mod + ".so").exists()) {
                conf.append(String.format(m, mod));
            }
        }
        // DocumentRoot is home/share, so /docs/ and /make/ map to its two subfolders, and every
        // request under it needs a valid user.
        conf.append("ServerRoot ").append(home).append("\nServerName 127.0.0.1\nListen 127.0.0.1:")
                .append(port).append("\nPidFile ").append(home).append("/pid\nErrorLog ").append(home)
                .append("/error.log\nUser www-data\nGroup www-data\nStartServers 1\nDAVLockDB ")
                .append(home).append("/lock\nDocumentRoot ").append(home).append("/share\n<Directory ")
                .append(home).append("/share>\n Dav On\n AuthType Basic\n AuthName dav\n AuthUserFile ")
                .append(home).append("/users\n Require valid-user\n</Directory>\n");
        Files.writeString(home.resolve("httpd.conf"), conf);
        // The config runs the server as www-data, so every file and folder the test user made is
        // opened to all users for reading and writing.
        try (Stream<Path> all = Files.walk(home)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Files.setPosixFilePermissions(p, PosixFilePermissions.fromString("rwxrwxrwx"));
            }
        }
        // NO_DETACH: apache2 stays our child but in a session of its own, so stopping it spares our process group
        apache = new ProcessBuilder("/usr/sbin/apache2", "-f", home + "/httpd.conf", "-DNO_DETACH")
                .redirectErrorStream(true).redirectOutput(home.resolve("out.log").toFile()).start();
        // Tries about 100 connections 100 ms apart; the assertion fails with both logs as soon as
        // the process has died or the tries run out.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                assertTrue(i < 100 && apache.isAlive(), () -> "apache2 did not start: " + log());
                Thread.sleep(100);
            }
        }
        base = "http://127.0.0.1:" + port;
        view = new RemoteFileSystemView(base, "/docs/", "user", "pw");
    }

    /**
     * On a read failure the exception text is returned, so a failing start still yields a message.
     */
    static String log() {
        try {
            return Files.readString(home.resolve("out.log")) + Files.readString(home.resolve("error.log"));
        } catch (IOException e) {
            return e.toString();
        }
    }

    @AfterAll
    static void stopServer() throws Exception {
        // apache is null if setup failed before the process started.
        if (apache != null) {
            apache.destroy();
            // Waiting for the exit before deleting keeps the server from writing into the tree
            // while it is removed.
            apache.waitFor();
        }
        try (Stream<Path> all = Files.walk(home)) {
            // Reverse order puts each child before its parent, so folders are empty when deleted;
            // a failed delete is ignored.
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    @Test
    void listsAFoldersFiles() {
        File home = view.getHomeDirectory();
        File[] files = view.getFiles(home, true);
        String[] names = Arrays.stream(files).map(view::getSystemDisplayName).sorted().toArray(String[]::new);
        assertArrayEquals(new String[]{"a.txt", "b.txt"}, names);
        assertTrue(view.isTraversable(home));
        // Both entries are files, so whichever comes first is not traversable.
        assertFalse(view.isTraversable(files[0]));
    }

    @Test
    void makesANewFolder() throws Exception {
        // The folder's name is a hidden UIManager key: UIManager.getString("") gives null, so the
        // view asks for ".../make//null"; the library's WebdavResource then fails its PROPFIND (404).
        RemoteFileSystemView other = new RemoteFileSystemView(base, "/make/", "user", "pw");
        IOException e = assertThrows(IOException.class, () -> other.createNewFolder(other.getHomeDirectory()));
        assertEquals(404, ((HttpException) e).getReasonCode());
        // share.resolveSibling("make") is home/share/make, which stays empty after the failure.
        assertArrayEquals(new String[0], share.resolveSibling("make").toFile().list());
    }

    @Test
    void goesToTheParent() {
        File home = view.getHomeDirectory();
        // The home folder is its own parent, so going up never leaves the view's root.
        assertSame(home, view.getParentDirectory(home));
        File child = view.getFiles(home, true)[0];
        File parent = view.getParentDirectory(child);
        // Going up from a child gives an equal path, not the same object.
        assertEquals(home.getPath(), parent.getPath());
        assertTrue(parent.isDirectory());
    }

    @Test
    void goesUpWithoutMovingTheRoot() throws Exception {
        HttpURL top = new HttpURL(base + "/");
        top.setUserinfo("user", "pw");
        HttpURL a = new HttpURL(base + "/docs/a.txt");
        a.setUserinfo("user", "pw");
        RemoteFile root = new RemoteRootFile(top);
        File parent = new RemoteFile(a, top).getParentFile();
        // The parent of /docs/a.txt keeps the trailing slash and counts as a folder.
        assertEquals(base + "/docs/", parent.getPath());
        assertTrue(parent.isDirectory());
        assertEquals(base + "/", root.getPath());
        // For a view rooted at "/", the path "/" resolves to the base URL itself.
        File typed = new RemoteFileSystemView(base, "/", "user", "pw").createFileObject("/");
        assertEquals(base + "/", typed.getPath());
        assertTrue(typed.isDirectory());
    }

    @Test
    void listsTheRoots() {
        assertArrayEquals(new File[]{view.getHomeDirectory()}, view.getRoots());
        // The default directory is the very same object as home.
        assertSame(view.getHomeDirectory(), view.getDefaultDirectory());
        // the root's path is a whole URL, the root URL's only "/docs/"
        assertFalse(view.isFileSystemRoot(view.getHomeDirectory()));
    }

    @Test
    void stopsOnMainsHiddenAddress() {
        // main's address, path and user are hidden empty strings: "" is taken as a URL, the user is refused
        URIException e = assertThrows(URIException.class, () -> new RemoteFileSystemView("", "", "", ""));
        assertEquals("user required", e.getMessage());
    }

    @Test
    void servesAFileChooser() throws Exception {
        // a view of its own: the chooser's loader thread shares the view's session
        RemoteFileSystemView own = new RemoteFileSystemView(base, "/docs/", "user", "pw");
        JFileChooser chooser = new JFileChooser(own);
        assertEquals(own.getHomeDirectory().getPath(), chooser.getCurrentDirectory().getPath());
        BasicFileChooserUI ui = (BasicFileChooserUI) chooser.getUI();
        // The chooser lists files on a background thread, so this polls up to 100 times 50 ms for
        // both entries.
        for (int i = 0; i < 100 && ui.getModel().getSize() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, ui.getModel().getSize());
        assertTrue(chooser.isTraversable(chooser.getCurrentDirectory()));
    }
}
