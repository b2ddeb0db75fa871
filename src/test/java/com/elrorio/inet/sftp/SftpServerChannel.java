/*
 * Connects the client to an sftp-server process through its standard pipes: requests go to the
 * process's stdin and replies come from its stdout.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.transport.session.SshSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Test channel: Debian's sftp-server over pipes, started in a directory. */
public class SftpServerChannel implements SshSession, AutoCloseable {
    private final Process process;

    public SftpServerChannel(Path dir, String... options) throws IOException {
        // -e sends logging to stderr, -l QUIET limits it, and -d sets the starting directory; the
        // caller's options follow. Stderr is discarded so it can never fill a pipe and stall the
        // server.
        List<String> command = new ArrayList<>(List.of("/usr/lib/openssh/sftp-server", "-e", "-l", "QUIET",
                "-d", dir.toString()));
        command.addAll(List.of(options));
        process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }

    public InputStream getInputStream() {
        return process.getInputStream();
    }

    public OutputStream getOutputStream() {
        return process.getOutputStream();
    }

    public void close() throws IOException {
        // Closing stdin first gives the server end of input before destroy ends the process.
        process.getOutputStream().close();
        process.destroy();
    }
}
