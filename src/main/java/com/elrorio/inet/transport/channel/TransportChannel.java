package com.elrorio.inet.transport.channel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte channel that a client protocol runs on, such as an SSH session
 * channel carrying a subsystem. The caller opens it and hands it in.
 */
public interface TransportChannel {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void close() throws IOException;
}
