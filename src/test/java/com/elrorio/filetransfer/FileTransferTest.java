package com.elrorio.filetransfer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.cookie.FileEntry;
import com.elrorio.inet.cookie.UnixListingParser;
import com.elrorio.inet.cookie.Vsftpd;

// Against vsftpd: with the hidden command words the engine stops at the greeting and each call hands that on.
class FileTransferTest {

    @TempDir
    static File dir;
    static Vsftpd vsftpd;

    private FileTransfer transfer;
    private File local;

    @BeforeAll
    static void start() throws Exception {
        vsftpd = new Vsftpd(dir, null);
        Files.writeString(new File(vsftpd.root, "a.txt").toPath(), "hello");
        new File(vsftpd.root, "d").mkdir();
    }

    @AfterAll
    static void stop() {
        vsftpd.close();
    }

    @BeforeEach
    void site(@TempDir File local) {
        this.local = local;
        transfer = new FileTransfer();
        transfer.setHost("127.0.0.1");
        transfer.setPort(vsftpd.port);
        transfer.setUser("anonymous");
        transfer.setPassword("guest");
        transfer.setPassive(true);
        transfer.setTimeout(300);
        transfer.setLocalFile(local);
    }

    private void stopsAtGreeting(Executable call) {
        FileTransferException e = assertThrows(FileTransferException.class, call);
        assertTrue(e.getMessage().matches(Vsftpd.GREETING));
        assertFalse(transfer.isConnected());
    }

    @Test
    void connect() {
        stopsAtGreeting(transfer::connect);
    }

    @Test
    void list() {
        stopsAtGreeting(transfer::listDir);
    }

    @Test
    void changeDirectory() {
        stopsAtGreeting(() -> transfer.setRemoteDir("d"));
        stopsAtGreeting(transfer::getRemoteDir);
    }

    @Test
    void download() {
        stopsAtGreeting(() -> transfer.download("a.txt"));
        stopsAtGreeting(() -> transfer.resumeDownload("a.txt", 2));
        stopsAtGreeting(() -> transfer.downloadDirectory("d", local, "/"));
        assertEquals(0, local.list().length);
    }

    @Test
    void upload() throws Exception {
        File file = new File(local, "u.txt");
        Files.writeString(file.toPath(), "up");
        stopsAtGreeting(() -> transfer.upload(file));
        stopsAtGreeting(() -> transfer.uploadAs("v.txt", file));
        stopsAtGreeting(() -> transfer.uploadModified(file, 0));
        stopsAtGreeting(() -> transfer.uploadDirectory(local, null, "/", "up"));
        // a file not modified since the given time is skipped without connecting
        transfer.uploadModified(file, file.lastModified());
        assertEquals(Set.of("a.txt", "d"), Set.of(vsftpd.root.list()));
    }

    @Test
    void delete() {
        stopsAtGreeting(() -> transfer.processFile("a.txt"));
        stopsAtGreeting(() -> transfer.processDirectory("d", true));
        stopsAtGreeting(() -> transfer.removeDirectory("d"));
        assertTrue(new File(vsftpd.root, "a.txt").exists());
        assertTrue(new File(vsftpd.root, "d").exists());
    }

    @Test
    void disconnect() throws Exception {
        stopsAtGreeting(transfer::connect);
        transfer.disconnect();
        assertFalse(transfer.isConnected());
    }

    @Test
    void listingEntryBecomesRemoteFile() throws Exception {
        FileEntry entry = new FileEntry(".profile", "", new UnixListingParser());
        entry.setPermissions("lrwxrwxrwx");
        entry.setSize("42");
        RemoteFile file = RemoteFile.of(entry);
        assertTrue(file.isHidden());
        assertTrue(file.isLink());
        assertFalse(file.isDirectory());
        assertEquals(42, file.getSize());
        assertNull(file.getDate());
        entry.setSize("<DIR>");
        entry.setDirectory(true);
        assertEquals(0, RemoteFile.of(entry).getSize());
        assertTrue(RemoteFile.of(entry).isDirectory());
    }
}
