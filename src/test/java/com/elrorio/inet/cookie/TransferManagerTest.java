package com.elrorio.inet.cookie;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Copies between two vsftpd sessions, and between recording endpoints for the manager's own rules. */
class TransferManagerTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final TransferManager manager = new TransferManager();

    TransferManagerTest() {
        manager.addListener(new TransferListener() {
            public void handle(TransferStartedEvent e) {
                events.add("started " + e.getName());
            }

            public void handle(TransferCompletedEvent e) {
                events.add("completed " + e.getName());
            }

            public void handle(TransferFailedEvent e) {
                events.add("failed " + e.getName() + " " + e.getException().getMessage());
            }
        });
    }

    private static FtpConnection session(Vsftpd server) {
        FtpConnection ftp = new FtpConnection(new SocketChannel(), new SocketChannel(InetAddress.getLoopbackAddress()));
        ftp.setHost("127.0.0.1");
        ftp.setPort(server.port);
        ftp.setReadTimeout(300);
        return ftp;
    }

    @Test
    void copyBetweenVsftpdSessionsStopsAtGreetingThenAtFirstCommand(@TempDir File dir) throws Exception {
        try (Vsftpd one = new Vsftpd(new File(dir, "1"), null); Vsftpd two = new Vsftpd(new File(dir, "2"), null)) {
            FtpConnection source = session(one);
            FtpConnection target = session(two);
            ListingException e = assertThrows(ListingException.class,
                    () -> manager.transferFile(source, target, "a.txt"));
            assertTrue(e.getMessage().matches(Vsftpd.GREETING));
            assertTrue(events.isEmpty());
            assertThrows(ListingException.class, target::connect);

            // the failed connects leave both control channels open, so the sessions count as connected
            assertThrows(TransportException.class, () -> manager.transferFile(source, target, "a.txt"));
            assertEquals(List.of("started a.txt"), events);
            assertThrows(TransportException.class, () -> manager.mirrorDirectory(source, target, "d"));
            assertThrows(TransportException.class, () -> manager.transferSelected(source, target, "*.txt"));
            assertEquals(1, events.size());
            source.closeSession();
            target.closeSession();
        }
    }

    @Test
    void fileCopyHandsPassiveAddressToTargetAndRunsBothHalves() throws Exception {
        Endpoint source = new Endpoint();
        Endpoint target = new Endpoint();
        manager.transferFile(source, target, "a.txt");
        assertEquals(List.of("", "RETR a.txt"), source.log);
        // the hidden ")" leaves the closing parenthesis and the full stop on the address
        assertEquals(List.of("127,0,0,1,4,1).", "STOR a.txt"), target.log);
        assertEquals(List.of("started a.txt", "completed a.txt"), events);
    }

    @Test
    void failedHalfFailsTheCopyWithoutCompletion() throws Exception {
        Endpoint source = new Endpoint();
        source.failOn = "RETR a.txt";
        assertThrows(ListingException.class, () -> manager.transferFile(source, new Endpoint(), "a.txt"));
        assertEquals(List.of("started a.txt", "failed a.txt 550 denied"), events);
    }

    @Test
    void directoryTreeIsMirroredAndDirectoriesRestored() throws Exception {
        Endpoint source = new Endpoint();
        source.tree.put("/d/", List.of(entry("a.txt", false), entry("s", true)));
        source.tree.put("/d/s/", List.of(entry("b.txt", false)));
        Endpoint target = new Endpoint();
        manager.mirrorDirectory(source, target, "d");
        assertEquals(List.of("mkdir d", "cd d", "127,0,0,1,4,1).", "STOR a.txt", "mkdir s", "cd s",
                "127,0,0,1,4,1).", "STOR b.txt", "cd /d/", "cd /"), target.log);
        assertEquals("/", source.dir);
        assertEquals(List.of("started a.txt", "completed a.txt", "started b.txt", "completed b.txt"), events);
    }

    @Test
    void maskSelectsFilesOnly() throws Exception {
        Endpoint source = new Endpoint();
        source.tree.put("/", List.of(entry("a.txt", false), entry("b.log", false), entry("c.txt", true)));
        manager.transferSelected(source, new Endpoint(), "*.txt");
        assertEquals(List.of("started a.txt", "completed a.txt"), events);
    }

    private static FileEntry entry(String name, boolean directory) {
        FileEntry entry = new FileEntry(name, name, null);
        entry.setDirectory(directory);
        return entry;
    }

    /** An endpoint that records the commands it gets and lists a fixed tree. */
    static class Endpoint implements RemoteEndpoint {
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        final Map<String, List<FileEntry>> tree = new HashMap<>();
        String dir = "/";
        String failOn;

        public boolean isConnected() {
            return true;
        }

        public void connect() {
        }

        public String getDirectory() {
            return dir;
        }

        public void setDirectory(String d) {
            log.add("cd " + d);
            dir = d.startsWith("/") ? d : dir + d + "/";
        }

        public void makeDirectory(String d) {
            log.add("mkdir " + d);
        }

        public Enumeration getDirectoryListing() {
            return new Vector<>(tree.getOrDefault(dir, List.of())).elements();
        }

        public String issueCommand(String command) throws ListingException {
            log.add(command);
            if (command.equals(failOn)) {
                throw new ListingException("550 denied");
            }
            return "227 Entering Passive Mode (127,0,0,1,4,1).";
        }
    }
}
