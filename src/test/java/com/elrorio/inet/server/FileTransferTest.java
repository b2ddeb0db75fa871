package com.elrorio.inet.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.cookie.ListingException;
import com.elrorio.inet.cookie.TestTls;
import com.elrorio.inet.cookie.TransferCompletedEvent;
import com.elrorio.inet.cookie.TransferFailedEvent;
import com.elrorio.inet.cookie.TransferListener;
import com.elrorio.inet.cookie.TransferStartedEvent;
import com.elrorio.inet.cookie.Vsftpd;

// Server-to-server copies between two SecureConnection sessions on two vsftpd servers.
class FileTransferTest {

    @TempDir
    File dir;
    private Vsftpd one;
    private Vsftpd two;
    private SecureConnection source;
    private SecureConnection target;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final FileTransfer transfer = new FileTransfer();

    @BeforeEach
    void start() throws Exception {
        File pem = new TestTls(dir).pem;
        one = new Vsftpd(new File(dir, "1"), pem);
        two = new Vsftpd(new File(dir, "2"), pem);
        Files.writeString(new File(one.root, "a.txt").toPath(), "hello");
        new File(one.root, "d").mkdir();
        Files.writeString(new File(one.root, "d/b.txt").toPath(), "hi");
        source = session(one);
        target = session(two);
        transfer.addListener(new TransferListener() {
            public void handle(TransferStartedEvent e) {
                events.add("started " + e.getName());
            }

            public void handle(TransferCompletedEvent e) {
                events.add("completed " + e.getName());
            }

            public void handle(TransferFailedEvent e) {
                events.add("failed " + e.getName());
            }
        });
    }

    private static SecureConnection session(Vsftpd server) {
        SecureConnection c = new SecureConnection("127.0.0.1", server.port, "anonymous", "guest");
        c.setTimeouts(3000, 500);
        c.setServerResponse(new ServerResponse() {
            public void handshakeCompleted(javax.net.ssl.SSLSession session) {
            }

            public boolean isAccepted() {
                return true;
            }
        });
        return c;
    }

    @AfterEach
    void stop() {
        source.disconnect();
        target.disconnect();
        one.close();
        two.close();
    }

    // vsftpd does not answer an empty command line, so each empty command word runs into the read timeout
    @Test
    void fileCopyStopsAtTheEmptyPassiveCommand() throws Exception {
        ListingException e = assertThrows(ListingException.class,
                () -> transfer.transferFile(source, target, "a.txt"));
        assertEquals("Read timed out", e.getMessage());
        assertTrue(source.isConnected() && target.isConnected());
        assertEquals(List.of("started a.txt"), events);
        assertFalse(new File(two.root, "a.txt").exists());
    }

    @Test
    void directoryCopy() throws Exception {
        assertThrows(ListingException.class, () -> transfer.transfer(source, target, "d"));
        // the listing's names are empty (hidden "->"), so the file copied is ""
        assertEquals(List.of("started "), events);
        assertTrue(new File(two.root, "d").isDirectory());
        assertEquals(one.root.getPath(), source.getDir());
        assertEquals(two.root.getPath(), target.getDir());
    }

    @Test
    void maskCopySelectsNothingFromEmptyNames() throws Exception {
        source.connect();
        transfer.transferMatching(source, target, "*.txt");
        assertTrue(events.isEmpty());
        assertFalse(target.isConnected());
    }

    @Test
    void copyHalvesAndProtectionSwitchesWithRecordingSessions() throws Exception {
        Recording from = new Recording();
        Recording to = new Recording();
        from.failFirst = true;
        from.failReply = "426 aborted";
        // no secure copy: both sides go clear for the copy and back to private after it,
        // once both halves have their replies; a failed half fails the copy
        ListingException e = assertThrows(ListingException.class, () -> transfer.transferFile(from, to, "a.txt"));
        assertEquals("426 aborted", e.getMessage());
        assertEquals(List.of("", "PROT C", "", "a.txt", "426 aborted", "PROT P"), from.log);
        assertEquals(List.of("PROT C", "127,0,0,1,4,1).", "STOR a.txt", "PROT P"), to.log);
        assertEquals(List.of("started a.txt", "failed a.txt"), events);

        from.failReply = null;
        to.failOn = "STOR a.txt";
        e = assertThrows(ListingException.class, () -> transfer.transferFile(from, to, "a.txt"));
        assertEquals("500 no", e.getMessage());
        assertEquals(List.of("started a.txt", "failed a.txt", "started a.txt", "failed a.txt"), events);
    }

    // a session that records its commands and answers each with a passive reply
    static class Recording implements Connection {
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        boolean failFirst;
        String failOn;
        // the transfer reply, when set, comes late and fails
        String failReply;

        public boolean isConnected() {
            return true;
        }

        public void connect() {
        }

        public String getDir() {
            return "/";
        }

        public void setDir(String d) {
        }

        public void makeDir(String d) {
        }

        public java.util.Enumeration getDirListing() {
            return Collections.emptyEnumeration();
        }

        public String issueCommand(String command) throws ListingException {
            log.add(command);
            if (failFirst || command.equals(failOn)) {
                failFirst = false;
                throw new ListingException("500 no");
            }
            return "227 Entering Passive Mode (127,0,0,1,4,1).";
        }

        public void readTransferReply() throws ListingException {
            if (failReply != null) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                log.add(failReply);
                throw new ListingException(failReply);
            }
        }

        public void setDataProtection(char level) {
            log.add("PROT " + level);
        }
    }
}
