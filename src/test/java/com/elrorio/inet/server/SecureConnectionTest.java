package com.elrorio.inet.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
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
    }

    @AfterAll
    static void stop() {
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
