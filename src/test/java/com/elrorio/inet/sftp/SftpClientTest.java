/*
 * Drives SftpClient3 against a real sftp-server process rooted in a JUnit temp directory, and
 * checks each remote file operation against the local filesystem. start seeds a five-byte a.txt
 * with fixed permissions and modification time, plus an empty sub directory. Each test must call
 * open, which starts the server and builds the client, before any call to file. stop closes
 * whichever channel is current when the test ends. Results are read back through java.nio, so the
 * client's view and the disk are checked independently.
 */
package com.elrorio.inet.sftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.NameFilter;
import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.file.RemoteFile;
import com.elrorio.inet.sftp.fsecure.FsecureClient;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.sftp.v3.SftpClient3;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SftpClientTest {

    @TempDir
    Path dir;
    /**
     * Reassigned whenever a test opens a new session, so stop closes only the last channel;
     * earlier ones have to be closed by the test itself.
     */
    SftpServerChannel channel;
    SftpClient client;

    @BeforeEach
    void start() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "hello");
        Files.createDirectory(dir.resolve("sub"));
        Files.setPosixFilePermissions(dir.resolve("a.txt"), PosixFilePermissions.fromString("rw-r-----"));
        // The time is 1_600_000_000_000 ms. attributes expects 1_600_000_000 from
        // getModificationTime, which counts seconds, and the full millisecond value back from
        // getDate.
        Files.setLastModifiedTime(dir.resolve("a.txt"), FileTime.fromMillis(1_600_000_000_000L));
    }

    @AfterEach
    void stop() throws Exception {
        channel.close();
    }

    /**
     * Options are appended to the sftp-server command line so a test can restrict the server. The
     * client is stored in the field that file reads, so open must come first.
     */
    SftpClient open(String... options) throws Exception {
        channel = new SftpServerChannel(dir, options);
        return client = new SftpClient3(channel, new SftpConfiguration());
    }

    /**
     * Joins the temp directory and the name with a slash to make an absolute remote path. An empty
     * name gives the directory with a trailing slash, which listDirectory relies on.
     */
    SftpFile file(String name) {
        return (SftpFile) client.getFile(dir + "/" + name);
    }

    @Test
    void sessionVersions() throws Exception {
        open();
        assertTrue(file("a.txt").exists());
        // Closed here because the next line overwrites the field and stop would never reach this
        // channel.
        channel.close();
        // the server answers version 3: FsecureClient takes it, the strict version 2 client does not
        channel = new SftpServerChannel(dir);
        assertTrue(new FsecureClient(channel, new SftpConfiguration()).getFile(dir + "/a.txt").exists());
        channel.close();
        channel = new SftpServerChannel(dir);
        // The SftpClient2 constructor itself throws, and its message is the version the server
        // answered. The channel left open here is closed by stop.
        assertEquals("3", assertThrows(BadVersionException.class,
                () -> new SftpClient2(channel, new SftpConfiguration())).getMessage());
    }

    @Test
    void attributes() throws Exception {
        open();
        SftpFile a = file("a.txt");
        assertTrue(a.exists());
        assertEquals(FileType.REGULAR, a.getType());
        assertFalse(a.isDirectory());
        assertEquals(5, a.getFilesize());
        // Owner and group come back as the numeric uid and gid rendered as text, so they are
        // compared with unix:uid and unix:gid rather than with names.
        assertEquals(Files.getAttribute(dir.resolve("a.txt"), "unix:uid").toString(), a.getOwner());
        assertEquals(Files.getAttribute(dir.resolve("a.txt"), "unix:gid").toString(), a.getGroup());
        assertEquals("-rw-r-----", a.getPermission());
        assertEquals(1_600_000_000L, a.getModificationTime());
        assertEquals(1_600_000_000_000L, a.getDate().getTime());
        assertTrue(a.getAccessTime() > 0);
        assertTrue(file("sub").isDirectory());
        assertEquals("a.txt", a.getFilename());
        // The parent path has no trailing slash: it equals the temp directory exactly.
        assertEquals(dir.toString(), a.getParentFile().getPath());
        assertFalse(file("missing").exists());
        // A missing file reports false from exists but throws when asked for its size, so callers
        // must check existence first.
        assertThrows(SftpException.class, () -> file("missing").getFilesize());
    }

    @Test
    void changePermissions() throws Exception {
        open();
        SftpFile a = file("a.txt");
        a.setPermissions(new FilePermissions(0600));
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.resolve("a.txt"))));
        assertEquals("-rw-------", a.getPermission());
        // The size stays 5 bytes: setting permissions changes only the mode bits, not the content.
        assertEquals(5, Files.size(dir.resolve("a.txt")));
    }

    @Test
    void changeFolderAndFile() throws Exception {
        open();
        for (String name : new String[] {"sub", "a.txt"}) {
            Path p = dir.resolve(name);
            // The target group is the current gid plus one. The loop covers a directory and a
            // regular file the same way, and it reads the result back from disk, not from the
            // client.
            int gid = (Integer) Files.getAttribute(p, "unix:gid") + 1;
            file(name).setPermissions(new FilePermissions(0700));
            file(name).setGroup(String.valueOf(gid));
            assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(p)));
            assertEquals(gid, Files.getAttribute(p, "unix:gid"));
        }
    }

    @Test
    void createFileAndDirectory() throws Exception {
        open();
        file("new.txt").createNewFile();
        assertEquals(0, Files.size(dir.resolve("new.txt")));
        // On an existing file createNewFile neither truncates nor throws, so a.txt keeps its five
        // bytes.
        file("a.txt").createNewFile();
        assertEquals(5, Files.size(dir.resolve("a.txt")));
        file("newdir").createNewDirectory();
        assertTrue(Files.isDirectory(dir.resolve("newdir")));
    }

    @Test
    void listDirectory() throws Exception {
        open();
        RemoteFile[] all = file("").listFiles();
        TreeSet<String> names = new TreeSet<>();
        for (RemoteFile f : all) {
            names.add(f.getFilename());
            // Each entry path is the listed path plus the name with a single slash, even though
            // file("") already ends in a slash.
            assertEquals(dir + "/" + f.getFilename(), f.getPath());
        }
        // "." and ".." are hidden strings: the listing keeps them
        assertEquals(new TreeSet<>(Arrays.asList(".", "..", "a.txt", "sub")), names);
        RemoteFile[] txt = file("").listFiles(new NameFilter("*.txt"));
        assertEquals(1, txt.length);
        // The size of the filtered entry is available directly, without another request written by
        // the test.
        assertEquals(5, txt[0].getFilesize());
        assertThrows(SftpFileNotFoundException.class, () -> file("missing").listFiles());
    }

    @Test
    void deleteFileAndEmptyDirectory() throws Exception {
        open();
        Files.writeString(dir.resolve("sub/x"), "x");
        // A directory that still holds a file cannot be removed. The test empties it before the
        // delete that must succeed.
        assertThrows(SftpException.class, () -> file("sub").delete());
        Files.delete(dir.resolve("sub/x"));
        file("sub").delete();
        file("a.txt").delete();
        // A second delete of the now-missing file passes quietly through SftpFile. The lower-level
        // client.remove on the same path reports SftpFileNotFoundException.
        file("a.txt").delete();
        assertFalse(Files.exists(dir.resolve("sub")));
        assertFalse(Files.exists(dir.resolve("a.txt")));
        assertThrows(SftpFileNotFoundException.class, () -> client.remove(dir + "/a.txt"));
    }

    @Test
    void randomAccessOpenAndClose() throws Exception {
        open();
        file("a.txt").getRandomAccessFile(RandomAccessMode.READ, RandomAccessOptions.OPEN).close();
        file("t.txt").getRandomAccessFile(RandomAccessMode.WRITE, RandomAccessOptions.CREATE_NEW).close();
        assertTrue(Files.exists(dir.resolve("t.txt")));
        assertThrows(SftpFileNotFoundException.class,
                () -> file("missing").getRandomAccessFile(RandomAccessMode.READ, RandomAccessOptions.OPEN));
        // CREATE_NEW fails because t.txt was created two lines earlier.
        assertThrows(SftpException.class,
                () -> file("t.txt").getRandomAccessFile(RandomAccessMode.WRITE, RandomAccessOptions.CREATE_NEW));
    }

    @Test
    void lstatFallsBackToStat() throws Exception {
        // The link is made before open so the server sees it from the start. With no -P option the
        // client reports the link itself as SYMLINK.
        Files.createSymbolicLink(dir.resolve("link"), dir.resolve("sub"));
        open();
        assertEquals(FileType.SYMLINK, file("link").getType());
        channel.close();
        // with LSTAT denied the file is read through STAT: the link's target
        open("-P", "lstat");
        // isDirectory is true because STAT follows the link to sub. The size check shows that
        // ordinary files still read normally in this mode.
        assertTrue(file("link").isDirectory());
        assertEquals(5, file("a.txt").getFilesize());
    }
}
