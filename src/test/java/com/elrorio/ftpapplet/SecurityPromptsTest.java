/*
 * Exercises the FTPS certificate prompt against vsftpd with a self-signed certificate, and the SSH
 * host-key prompt with no server. The prompt holds the connecting or verifying thread until a
 * button is pressed, so that work runs on a CompletableFuture while the test thread waits for the
 * dialog, presses a button by index and then reads the outcome. Certificate tests check the
 * connect result and context.certificateState: 1 for accept for good, 0 for accept once, 2 for
 * reject. Host-key tests read the event's private verify flag and the site's server info.
 */
package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.cookie.TestTls;
import com.elrorio.inet.cookie.Vsftpd;
import com.elrorio.inet.server.SecureConnection;
import com.elrorio.inet.ssh.util.VerifyHostKeyEvent;

/** The FTPS certificate prompt (vsftpd with a self-signed certificate) and the SSH host-key prompt. */
class SecurityPromptsTest {

    /**
     * Shared by the class for both the certificate files and the server.
     */
    @TempDir
    static File dir;
    static Vsftpd vsftpd;

    AppContext context;
    SiteNode site;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        // Passing a certificate here gives an FTPS server; the other tests pass null.
        vsftpd = new Vsftpd(dir, new TestTls(dir).pem);
    }

    @AfterAll
    static void stop() {
        if (vsftpd != null) {
            vsftpd.close();
        }
    }

    @BeforeEach
    void setUp() {
        context = new AppContext();
        site = new SiteNode("tls");
        site.setHost("127.0.0.1");
        site.setPort(vsftpd.port);
        site.setDirectory("anonymous");
        site.setPassword("guest");
        context.rememberNode(site);
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog) {
                    w.dispose();
                }
            }
        });
    }

    /** An FTPS session with the site whose TLS handshakes the context's certificate listener decides on. */
    private SecureConnection secureConnection() {
        // The site's directory value is passed as the third argument, beside the password.
        SecureConnection connection = new SecureConnection(site.getHost(), site.getPort(), site.getDirectory(),
                                                           site.getPassword());
        // The context's server response is what decides, through the prompt, whether the handshake
        // is accepted.
        connection.setServerResponse(context.getServerResponse());
        return connection;
    }

    /** Connects on a thread of its own; the prompt holds it until a button is pressed. */
    private CompletableFuture<Exception> connect(SecureConnection connection) {
        connection.setTimeouts(5000, 5000);
        // Returning the exception instead of throwing it means done.get() yields null on success
        // and the exception itself on failure, without an ExecutionException around it.
        return CompletableFuture.supplyAsync(() -> {
            try {
                connection.connect();
                return null;
            } catch (Exception e) {
                return e;
            }
        });
    }

    private void press(JDialog dialog, int button) throws Exception {
        // Buttons are counted in depth-first order, and that order is what the index means: 0, 1
        // and 2 are accept for good, accept once and reject for the certificate prompt.
        SwingUtilities.invokeAndWait(() -> RemotePaneTest.find(dialog, JButton.class).get(button).doClick());
    }

    @Test
    void acceptingForGoodTrustsTheCertificateAndTheSessionGoesOn() throws Exception {
        SecureConnection connection = secureConnection();
        CompletableFuture<Exception> done = connect(connection);
        CertificateDialog prompt = DialogsTest.showing(CertificateDialog.class, d -> true);
        // The subject of the self-signed test certificate, which shows the prompt is about this
        // server.
        assertEquals("CN=localhost", prompt.getCertificate().getSubjectX500Principal().getName());
        press(prompt, 0);
        assertNull(done.get());
        assertEquals(1, context.certificateState);
        // Accept for good also puts the certificate into the options' trust store.
        assertTrue(AppContext.getOptions(context).getTrustStore().isTrusted(new SessionOwner(prompt.getCertificate())));
        connection.disconnect();
    }

    @Test
    void acceptingOnceIsUsedUpByTheCheck() throws Exception {
        CompletableFuture<Exception> done = connect(secureConnection());
        press(DialogsTest.showing(CertificateDialog.class, d -> true), 1);
        assertNull(done.get());
        // Accepting once leaves the state at 0 after the handshake.
        assertEquals(0, context.certificateState);
    }

    @Test
    void rejectingStopsTheSession() throws Exception {
        CompletableFuture<Exception> done = connect(secureConnection());
        press(DialogsTest.showing(CertificateDialog.class, d -> true), 2);
        Exception refused = done.get();
        // String.valueOf keeps the failure message readable when refused is null.
        assertTrue(refused != null && refused.getMessage().startsWith("certificate not accepted"), String.valueOf(refused));
        assertEquals(2, context.certificateState);
    }

    private static boolean verify(VerifyHostKeyEvent event) throws Exception {
        // The flag is a private field with no getter, so reflection reads it.
        Field field = VerifyHostKeyEvent.class.getDeclaredField("verify");
        field.setAccessible(true);
        return field.getBoolean(event);
    }

    private VerifyHostKeyEvent prompt(int button, boolean verifyBefore) throws Exception {
        HostKeyVerifier2 verifier = context.createHostKeyVerifier();
        VerifyHostKeyEvent event = new VerifyHostKeyEvent(this, InetAddress.getLoopbackAddress(), "ab:cd");
        // The starting value shows what each button changes: accept turns false into true, skip
        // turns true into false, and close leaves true as it is.
        event.setVerify(verifyBefore);
        // verifyHostKey blocks until the dialog is answered, so it runs off the test thread.
        CompletableFuture<Void> asked = CompletableFuture.runAsync(() -> verifier.verifyHostKey(event));
        HostKeyPrompt dialog = DialogsTest.showing(HostKeyPrompt.class, d -> true);
        press(dialog, button);
        // Waits for the verifier to return, so the event is settled when the test reads it.
        asked.get();
        // Every button disposes the dialog.
        assertFalse(dialog.isDisplayable());
        return event;
    }

    @Test
    void hostKeyAcceptVerifiesAndKeepsTheKeyWithTheSite() throws Exception {
        assertTrue(verify(prompt(0, false)));
        assertEquals("ab:cd", site.getServerInfo());
    }

    @Test
    void hostKeySkipLeavesTheKeyUncheckedForTheSession() throws Exception {
        // Cleared first, so a null afterwards shows that skip stored no key.
        site.setServerInfo(null);
        VerifyHostKeyEvent event = prompt(1, true);
        assertFalse(verify(event));
        assertNull(site.getServerInfo());
    }

    @Test
    void hostKeyCloseOnlyCloses() throws Exception {
        VerifyHostKeyEvent event = prompt(2, true);
        assertTrue(verify(event));
        assertNull(site.getServerInfo());
    }
}
