package com.elrorio.inet.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.cookie.FeatureParser;
import com.elrorio.inet.cookie.FileEntry;
import com.elrorio.inet.cookie.ListingException;
import com.elrorio.inet.cookie.TestTls;
import com.elrorio.inet.cookie.Vsftpd;
import com.elrorio.inet.net.ServerSocketCreator;

// Against vsftpd with explicit TLS and a self-signed certificate.
class SecureConnectionTest {

    @TempDir
    static File dir;
    static Vsftpd vsftpd;

    private final List<SSLSession> handshakes = new ArrayList<>();
    private boolean accept = true;
    private SecureConnection ftp;

    @BeforeAll
    static void start() throws Exception {
        vsftpd = new Vsftpd(dir, new TestTls(dir).pem);
        Files.writeString(new File(vsftpd.root, "a.txt").toPath(), "hello");
        new File(vsftpd.root, "d").mkdir();
        ServerSocketCreator.bindAddress = InetAddress.getLoopbackAddress();
    }

    @AfterAll
    static void stop() {
        ServerSocketCreator.bindAddress = null;
        vsftpd.close();
    }

    SecureConnection session() {
        SecureConnection c = new SecureConnection("127.0.0.1", vsftpd.port, "anonymous", "guest");
        c.setTimeouts(3000, 3000);
        c.setServerResponse(new ServerResponse() {
            public void handshakeCompleted(SSLSession session) {
                handshakes.add(session);
            }

            public boolean isAccepted() {
                return accept;
            }
        });
        return c;
    }

    @BeforeEach
    void open() {
        ftp = session();
    }

    @AfterEach
    void close() {
        ftp.disconnect();
    }

    private List<String> read(Socket data) throws Exception {
        List<String> lines;
        try (data) {
            lines = new String(data.getInputStream().readAllBytes()).lines().toList();
        }
        ftp.readTransferReply();
        return lines;
    }

    @Test
    void secureSessionLogsInAfterAcceptedHandshake() throws Exception {
        ftp.connect();
        assertTrue(ftp.isConnected());
        assertEquals(1, handshakes.size());
        assertTrue(handshakes.get(0).getProtocol().startsWith("TLS"));
        assertEquals(vsftpd.root.getPath(), ftp.getDir());

        accept = false;
        SecureConnection refused = session();
        assertThrows(ListingException.class, refused::connect);
        assertFalse(refused.isConnected());
    }

    @Test
    void passiveDataConnectionWithAndWithoutTls() throws Exception {
        ftp.connect();
        Socket data = ftp.openData("LIST");
        assertInstanceOf(SSLSocket.class, data);
        assertEquals(2, read(data).size());
        assertEquals(2, handshakes.size());

        ftp.setDataProtection('C');
        data = ftp.openData("LIST");
        assertFalse(data instanceof SSLSocket);
        assertEquals(2, read(data).size());
    }

    @Test
    void activeDataConnection() throws Exception {
        ftp.setPassive(false);
        ftp.connect();
        Socket data = ftp.openData("LIST");
        assertInstanceOf(SSLSocket.class, data);
        assertEquals(2, read(data).size());
    }

    @Test
    void commandAndReplyThroughSessionAdapter() throws Exception {
        ftp.connect();
        SessionAdapter adapter = new SessionAdapter(ftp);
        adapter.sendCommand("NOOP");
        assertEquals("200 NOOP ok.", adapter.readResponse());
        // the hidden reply-code test takes every reply for a failure
        FeatureParser features = new FeatureParser();
        features.setSession(adapter);
        ListingException e = assertThrows(ListingException.class, features::build);
        assertTrue(e.getMessage().startsWith("211-Features:\n"));
    }

    @Test
    void controlAndPassiveDataThroughHttpProxy() throws Exception {
        List<String> tunnels = Collections.synchronizedList(new ArrayList<>());
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread accepter = new Thread(() -> {
                try {
                    while (true) {
                        Socket client = proxy.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        String request = in.readLine();
                        while (!in.readLine().isEmpty()) {
                            // headers
                        }
                        tunnels.add(request);
                        String[] hostPort = request.split(" ")[1].split(":");
                        Socket server = new Socket(hostPort[0], Integer.parseInt(hostPort[1]));
                        client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
                        pump(client.getInputStream(), server);
                        pump(server.getInputStream(), client);
                    }
                } catch (IOException e) {
                    // proxy closed
                }
            });
            accepter.start();
            ftp.setProxy("127.0.0.1", proxy.getLocalPort(), "HTTP", null, null);
            ftp.connect();
            assertEquals(2, Collections.list(ftp.getDirListing()).size());
            assertEquals(2, tunnels.size());
            assertEquals("CONNECT 127.0.0.1:" + vsftpd.port + " HTTP/1.0", tunnels.get(0));
            assertTrue(tunnels.get(1).startsWith("CONNECT 127.0.0.1:"));
            // with the proxy gone a clear data connection fails at once with its own error
            proxy.close();
            ftp.setDataProtection('C');
            ListingException e = assertThrows(ListingException.class, ftp::getDirListing);
            assertEquals("127.0.0.1", e.getMessage());
            assertEquals("200 NOOP ok.", ftp.issueCommand("NOOP"));
            ftp.disconnect();
        }
    }

    private static void pump(InputStream from, Socket to) {
        new Thread(() -> {
            try (to) {
                from.transferTo(to.getOutputStream());
            } catch (IOException e) {
                // one side closed
            }
        }).start();
    }

    @Test
    void listing() throws Exception {
        ftp.connect();
        List<FileEntry> entries = Collections.list(ftp.getDirListing());
        assertEquals(2, entries.size());
        assertTrue(entries.get(0).getPermissions().startsWith("-rw"));
        assertTrue(entries.get(1).isDirectory());
        // the hidden "->" leaves every name empty
        assertEquals("", entries.get(0).getFilename());
    }
}
