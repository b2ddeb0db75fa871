/*
 * Abstracts a two-way byte channel as an input stream, an output stream and close, each of which
 * may throw IOException.
 */
package com.elrorio.inet.transport.channel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A byte channel that the caller opens and hands in, such as an SSH subsystem channel. */
public interface TransportChannel {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void close() throws IOException;
}
