package com.elrorio.inet.cookie;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Against vsftpd: with the hidden command words a session stops at the greeting, later jobs time out. */
class FtpConnectionVsftpdTest {

    @TempDir
    static File dir;
    static Vsftpd vsftpd;

    private FtpConnection ftp;
    private final List<Object> events = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        vsftpd = new Vsftpd(dir, null);
        Files.writeString(new File(vsftpd.root, "a.txt").toPath(), "hello");
    }

    @AfterAll
    static void stop() {
        vsftpd.close();
    }

    @BeforeEach
    void open() {
        ftp = new FtpConnection(new SocketChannel(), new SocketChannel(InetAddress.getLoopbackAddress()));
        ftp.setHost("127.0.0.1");
        ftp.setPort(vsftpd.port);
        ftp.setUser("anonymous");
        ftp.setPassword("guest");
        ftp.setConnectTimeout(2000);
        ftp.setReadTimeout(300);
        ftp.addEventVisitor((EventVisitor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EventVisitor.class}, (p, m, a) -> events.add(a[0])));
        ListingException e = assertThrows(ListingException.class, ftp::connect);
        assertTrue(e.getMessage().matches(Vsftpd.GREETING));
    }

    @AfterEach
    void closeSession() {
        ftp.closeSession();
    }

    @Test
    void openStopsAtGreeting() {
        assertInstanceOf(ConnectedEvent.class, events.get(0));
        assertTrue(((PathEvent) events.get(1)).getReply().matches(Vsftpd.GREETING));
        assertEquals(2, events.size());
    }

    @Test
    void quitSendsNothingAndCloses() {
        ftp.closeSession();
        assertFalse(ftp.checkReady());
        assertInstanceOf(DataClosedEvent.class, events.get(events.size() - 1));
    }

    @Test
    void livenessCheckPassesWithoutAnswer() {
        assertTrue(ftp.checkReady());
        assertEquals("", ((CommandEvent) events.get(2)).getCommand());
    }

    @Test
    void rawCommandGetsServersReplyAsFailure() {
        ListingException e = assertThrows(ListingException.class, () -> ftp.sendCommand("NOOP\r\n"));
        assertEquals("530 Please login with USER and PASS.", e.getMessage());
    }

    @Test
    void downloadTimesOut() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertThrows(TransportException.class, () -> ftp.download(out, "a.txt", 0));
        assertEquals(0, out.size());
    }
}
