/*
 * Runs SftpClient4 over a real SSH connection on loopback. One end is an in-process Apache MINA
 * SSHD server with its SFTP subsystem, rooted at a temp directory. The other is a MINA client
 * whose sftp subsystem channel is adapted to the library's TransportChannel. start builds both
 * ends and the client before each test, and stop shuts down the SSH client and then the server.
 * Remote paths are rooted at the temp directory, so "/a.txt" is dir/a.txt, and results are checked
 * on disk through java.nio.
 */
package com.elrorio.inet.sftp.v4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.RandomAccessMode;
import com.elrorio.inet.file.RandomAccessOptions;
import com.elrorio.inet.file.RemoteFile;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.transport.channel.TransportChannel;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.TreeSet;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.channel.ChannelSubsystem;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.channel.StreamingChannel;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SftpClient4 against Apache MINA SSHD's SFTP subsystem on loopback, through an sftp channel of MINA's client. */
class SftpClient4Test {

    @TempDir
    Path dir;
    SshServer server;
    SshClient sshClient;
    SftpClient4 client;

    @BeforeEach
    void start() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "hello");
        Files.setPosixFilePermissions(dir.resolve("a.txt"), PosixFilePermissions.fromString("rw-r-----"));
        Files.createDirectory(dir.resolve("sub"));
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 asks for any free port; getPort later returns the port actually bound.
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Accepts any password, and the client below accepts any host key, so no credentials or
        // known hosts are needed.
        server.setPasswordAuthenticator((user, password, session) -> true);
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // Maps the SFTP root "/" onto the temp directory.
        server.setFileSystemFactory(new VirtualFileSystemFactory(dir));
        server.start();
        sshClient = SshClient.setUpDefaultClient();
        sshClient.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
        sshClient.start();
        // Each verify waits up to 10000 ms and throws if the step has not finished by then.
        ClientSession session = sshClient.connect("test", "127.0.0.1", server.getPort()).verify(10000).getSession();
        session.addPasswordIdentity("test");
        session.auth().verify(10000);
        ChannelSubsystem channel = session.createSubsystemChannel("sftp");
        // Sync streaming must be chosen before open so that the channel offers the inverted
        // streams used by the adapter below.
        channel.setStreaming(StreamingChannel.Streaming.Sync);
        channel.open().verify(10000);
        client = new SftpClient4(new TransportChannel() {
            public InputStream getInputStream() {
                // The inverted out stream carries the server's data toward the client, and the
                // inverted in stream takes the client's requests.
                return channel.getInvertedOut();
            }

            public OutputStream getOutputStream() {
                return channel.getInvertedIn();
            }

            public void close() {
                // false asks MINA for a graceful close rather than an immediate one.
                channel.close(false);
            }
        }, new SftpConfiguration());
    }

    @AfterEach
    void stop() throws Exception {
        // The client stops first; stop(true) then shuts the server down immediately.
        sshClient.stop();
        server.stop(true);
    }

    @Test
    void attributesAndPermissions() throws Exception {
        RemoteFile a = client.getFile("/a.txt");
        assertTrue(a instanceof SftpFile4);
        assertTrue(a.exists());
        assertEquals(FileType.REGULAR, a.getType());
        assertEquals(5, a.getFilesize());
        assertEquals("-rw-r-----", a.getPermission());
        // The owner arrives as the name of the user running the server, not as a numeric id as in
        // the version 3 tests.
        assertEquals(System.getProperty("user.name"), a.getOwner());
        // The client reports whole seconds, so the millisecond time is divided by 1000: for
        // example, 1_600_000_000_123 ms gives 1_600_000_000.
        assertEquals(Files.getLastModifiedTime(dir.resolve("a.txt")).toMillis() / 1000, a.getModificationTime());
        assertTrue(client.getFile("/sub").isDirectory());
        assertFalse(client.getFile("/missing").exists());
        a.setPermissions(new FilePermissions(0600));
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.resolve("a.txt"))));
        assertEquals("-rw-------", a.getPermission());
    }

    @Test
    void directoryJobs() throws Exception {
        client.getFile("/newdir").createNewDirectory();
        assertTrue(Files.isDirectory(dir.resolve("newdir")));
        TreeSet<String> names = new TreeSet<>();
        for (RemoteFile f : client.getFile("/").listFiles()) {
            names.add(f.getFilename());
        }
        // "." is a hidden string: the listing keeps it (the server sends no ".." at its root)
        assertEquals(new TreeSet<>(List.of(".", "a.txt", "sub", "newdir")), names);
        // Delete covers both the new empty directory and a regular file.
        client.getFile("/newdir").delete();
        client.getFile("/a.txt").delete();
        assertFalse(Files.exists(dir.resolve("newdir")));
        assertFalse(Files.exists(dir.resolve("a.txt")));
    }

    @Test
    void randomAccessOpenAndClose() throws Exception {
        RemoteFile t = client.getFile("/t.txt");
        // CREATE makes the file when it is missing, and closing at once leaves it empty.
        t.getRandomAccessFile(RandomAccessMode.WRITE, RandomAccessOptions.CREATE).close();
        assertTrue(Files.exists(dir.resolve("t.txt")));
        client.getFile("/new.txt").createNewFile();
        assertTrue(Files.exists(dir.resolve("new.txt")));
        // For a missing file only the general SftpException is required here.
        assertThrows(SftpException.class,
                () -> client.getFile("/missing").getRandomAccessFile(RandomAccessMode.READ, RandomAccessOptions.OPEN));
    }
}
