/*
 * Runs FtpConnection and SocketChannel against a loopback server thread that writes a fixed script
 * of replies, half-closes, and records every byte the client sends. sent() joins that thread and
 * returns the bytes, so a test can check the exact commands that went out. connect always ends in
 * a ListingException here, even after a 220 greeting, and the tests inspect its message and the
 * reply code. Other tests use SocketChannel on its own: in active mode, with a peer connecting to
 * its listener, and over TLS using the TestTls client and server contexts.
 */
package com.elrorio.inet.cookie;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.server.ServerResponse;

/** Against a stand-in server with a fixed script of replies, which records what the client sends. */
class FtpConnectionTest {

    private ServerSocket server;
    /**
     * Writes are synchronized because the server thread fills this while a test may be reading it.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private Thread thread;

    private FtpConnection connect(String script, SocketChannel data) throws Exception {
        // Port 0 picks a free port, with a backlog of 1 for the single client.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        thread = new Thread(() -> {
            try (Socket s = server.accept()) {
                s.getOutputStream().write(script.getBytes(StandardCharsets.US_ASCII));
                // Signals end of stream once the script is written, so a client that reads past
                // the last reply sees end of stream instead of waiting for its read timeout.
                s.shutdownOutput();
                InputStream in = s.getInputStream();
                // Reads until the client closes, so the record is complete only after
                // closeSession.
                for (int c; (c = in.read()) != -1; ) {
                    synchronized (received) {
                        received.write(c);
                    }
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        thread.start();
        // The first channel carries the control connection; data is the caller's data channel.
        FtpConnection ftp = new FtpConnection(new SocketChannel(), data);
        ftp.setHost("127.0.0.1");
        ftp.setPort(server.getLocalPort());
        // Bounds any read that gets no reply.
        ftp.setReadTimeout(2000);
        return ftp;
    }

    private String sent() throws Exception {
        // Waits up to 3 seconds for the client to close; if it has not, this returns what has been
        // recorded so far.
        thread.join(3000);
        return received.toString(StandardCharsets.US_ASCII);
    }

    @AfterEach
    void stop() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    @Test
    void openKeepsMultiLineGreetingWholeAndSendsNothing() throws Exception {
        FtpConnection ftp = connect("220-first\r\n220-second\r\n220 last\r\n", new SocketChannel());
        ListingException e = assertThrows(ListingException.class, ftp::connect);
        // the hidden line separator joins the lines with nothing between them
        assertEquals("220-first220-second220 last", e.getMessage());
        // The reply code is taken from the final line.
        assertEquals(220, ftp.getReplyCode());
        ftp.closeDataChannel();
        ftp.closeSession();
        // After the greeting the client sends nothing, not even a login.
        assertEquals("", sent());
    }

    @Test
    void blankLinesThenEndOfStreamFailWithEmptyReply() throws Exception {
        FtpConnection ftp = connect("\r\n\r\n", new SocketChannel());
        ListingException e = assertThrows(ListingException.class, ftp::connect);
        // End of stream after only blank lines gives an empty message and a reply code of -1.
        assertEquals("", e.getMessage());
        assertEquals(-1, ftp.getReplyCode());
    }

    @Test
    void connectEventTextHidesThePassword() {
        // The password becomes four asterisks whatever its length: the six-character "secret"
        // still gives "****".
        assertEquals("user****host", new ConnectEvent(this, "user", "secret", "host").toString());
    }

    @Test
    void rawCommandReadsTwoReplies() throws Exception {
        FtpConnection ftp = connect("220 hi\r\n200 one\r\n200 two\r\n", new SocketChannel());
        assertThrows(ListingException.class, ftp::connect);
        // Two replies are read for the one command, and the second, "200 two", is returned.
        assertEquals("200 two", ftp.sendRaw("NOOP\r\n"));
        ftp.closeDataChannel();
        // This throws, and since the record holds only the NOOP, nothing went out for it.
        assertThrows(ListingException.class, () -> ftp.setTransferMode(3));
        ftp.closeSession();
        assertEquals("NOOP\r\n", sent());
    }

    @Test
    void passiveFailureFallsBackToActiveListenerInPortRange() throws Exception {
        SocketChannel data = new SocketChannel(InetAddress.getLoopbackAddress());
        FtpConnection ftp = connect("220 hi\r\n227 Entering Passive Mode (127,0,0,1,4,1)\r\n200 ok\r\n226 done\r\n",
                data);
        int min = Vsftpd.freePort();
        // The maximum is set first; after that, setPortMin(min + 21) fails because it would pass
        // min + 20, and setPortMax(min - 1) fails because it would fall below min.
        ftp.setPortMax(min + 20);
        ftp.setPortMin(min);
        assertThrows(IllegalArgumentException.class, () -> ftp.setPortMin(min + 21));
        assertThrows(IllegalArgumentException.class, () -> ftp.setPortMax(min - 1));
        assertThrows(ListingException.class, ftp::connect);

        ListingException e = assertThrows(ListingException.class, () -> ftp.listEntries(null));
        // The listing fails with the "200 ok" reply as its message.
        assertEquals("200 ok", e.getMessage());
        assertFalse(ftp.isPassive());
        // The active listener was bound inside the configured range.
        int port = data.getServerSocket().getLocalPort();
        assertTrue(port >= min && port <= min + 20);
        assertTrue(data.getServerSocket().isClosed());
        ftp.closeSession();
        // the address and port digits go out with the hidden separators left out
        assertEquals("127001" + (port >> 8) + (port & 0xFF), sent());
    }

    @Test
    void activeListenerAcceptsTheServersDataConnection() throws Exception {
        SocketChannel data = new SocketChannel(InetAddress.getLoopbackAddress());
        // Bound before the peer starts, so the port is known and the peer's connect can wait in
        // the backlog until listen accepts it.
        data.bind(0, 0, 2000);
        int port = data.getServerSocket().getLocalPort();
        Thread peer = new Thread(() -> {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                s.getOutputStream().write("listing".getBytes(StandardCharsets.US_ASCII));
            } catch (Exception e) {
                // the test fails below
            }
        });
        peer.start();
        data.listen(2000, 2000);
        assertEquals("listing", new String(data.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
        // The listener is closed once the connection is accepted.
        assertTrue(data.getServerSocket().isClosed());
        data.close();
        assertFalse(data.isOpen());
        peer.join();
    }

    @Test
    void secureDataChannelSpeaksTls(@TempDir File dir) throws Exception {
        TestTls tls = new TestTls(dir);
        // A TLS server socket from the test server context, on a free loopback port.
        server = tls.server.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread peer = new Thread(() -> {
            try (Socket s = server.accept()) {
                s.getOutputStream().write("secret".getBytes(StandardCharsets.US_ASCII));
            } catch (Exception e) {
                // the test fails below
            }
        });
        peer.start();
        SSLContext before = SSLContext.getDefault();
        // A secure SocketChannel here trusts the test certificate only through the default
        // context, which is restored in finally so later tests see the JVM default again.
        SSLContext.setDefault(tls.client);
        try {
            SocketChannel data = new SocketChannel();
            data.setSecure(true);
            data.connect("127.0.0.1", server.getLocalPort(), 2000, 2000);
            assertInstanceOf(SSLSocket.class, data.getSocket());
            assertEquals("secret", new String(data.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
            data.close();
        } finally {
            SSLContext.setDefault(before);
        }
        peer.join();
    }

    @Test
    void secureDataChannelLeavesTheCertificateToTheServerResponse(@TempDir File dir) throws Exception {
        TestTls tls = new TestTls(dir);
        // A backlog of 2, one for each connect attempt.
        server = tls.server.getServerSocketFactory().createServerSocket(0, 2, InetAddress.getLoopbackAddress());
        Thread peer = new Thread(() -> {
            for (int i = 0; i < 2; i++) {
                try (Socket s = server.accept()) {
                    s.getOutputStream().write('x');
                } catch (Exception e) {
                    // the second handshake is refused by the client
                }
            }
        });
        peer.start();
        // An array, so the anonymous listener reads the value the test changes later.
        boolean[] accept = {true};
        List<SSLSession> told = new ArrayList<>();
        SocketChannel data = new SocketChannel();
        data.setSecure(true);
        data.setServerResponse(new ServerResponse() {
            // Called for every completed handshake, including the one that is then refused, hence
            // two sessions.
            public void handshakeCompleted(SSLSession session) {
                told.add(session);
            }

            public boolean isAccepted() {
                return accept[0];
            }
        });
        data.connect("127.0.0.1", server.getLocalPort(), 2000, 2000);
        assertEquals('x', data.getInputStream().read());
        accept[0] = false;
        // With isAccepted false, the second connect throws, and the channel is left closed.
        assertThrows(ListingException.class, () -> data.connect("127.0.0.1", server.getLocalPort(), 2000, 2000));
        assertEquals(2, told.size());
        assertFalse(data.isOpen());
        peer.join();
    }
}
