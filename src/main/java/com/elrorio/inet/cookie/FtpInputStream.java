/*
 * Wraps a data channel's input stream so that a download reads like any stream; closing it closes
 * the data channel and then reads the server's completion reply on the connection.
 */
package com.elrorio.inet.cookie;

import java.io.FilterInputStream;
import java.io.IOException;

/** A download; closing it reads the completion reply. */
public class FtpInputStream extends FilterInputStream {

    private final FtpConnection connection;

    public FtpInputStream(FtpConnection connection, Channel data) throws ListingException {
        super(data.getInputStream());
        this.connection = connection;
    }

    @Override
    public void close() throws IOException {
        connection.closeDataChannel();
        try {
            connection.readReply();
        } catch (ListingException e) {
            // close may only throw IOException, so the ListingException from reading the reply
            // travels as its cause.
            throw new IOException(e.getMessage(), e);
        }
    }
}
