/*
 * Wraps a data channel's output stream for an upload; closing it flushes, closes the data channel
 * and then reads the server's completion reply on the connection.
 */
package com.elrorio.inet.cookie;

import java.io.FilterOutputStream;
import java.io.IOException;

/** An upload; closing it reads the completion reply. */
public class FtpOutputStream extends FilterOutputStream {

    private final FtpConnection connection;

    public FtpOutputStream(FtpConnection connection, Channel data) throws ListingException {
        super(data.getOutputStream());
        this.connection = connection;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Writes the whole slice in one call; FilterOutputStream's own version would pass it on
        // one byte at a time.
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // Flushing first makes buffered bytes reach the channel before it is closed and the
        // completion reply is awaited.
        out.flush();
        connection.closeDataChannel();
        try {
            connection.readReply();
        } catch (ListingException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
