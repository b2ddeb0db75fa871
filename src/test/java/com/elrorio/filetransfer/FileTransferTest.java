/*
 * Starts one vsftpd instance for the whole class in a temporary directory whose root holds a.txt
 * and an empty directory d. Before each test a fresh FileTransfer is set to log in anonymously on
 * passive mode at the server's port, with that test's own temporary directory as its local file.
 * The tests check how a call fails and that an unchanged file leaves the server root untouched.
 */
package com.elrorio.filetransfer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
        // The server's port and root directory are read later by every test.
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
        transfer.setLocalFile(local);
    }

    @Test
    void listStopsAtGreeting() {
        // The failure's message must match the server greeting pattern, and the connection must
        // not be left open afterwards.
        FileTransferException e = assertThrows(FileTransferException.class, transfer::listDir);
        assertTrue(e.getMessage().matches(Vsftpd.GREETING));
        assertFalse(transfer.isConnected());
    }

    @Test
    void unmodifiedFileIsNotUploaded() throws Exception {
        File file = new File(local, "u.txt");
        Files.writeString(file.toPath(), "up");
        // skipped without connecting
        transfer.uploadModified(file, file.lastModified());
        assertEquals(Set.of("a.txt", "d"), Set.of(vsftpd.root.list()));
    }
}
