/*
 * Abstracts one socket of an FTP session. Callers either connect to a host, directly or through a
 * proxy, or bind and then listen to accept an incoming connection. After that they use the
 * channel's streams. Every failure is reported as ListingException instead of an I/O exception.
 */
package com.elrorio.inet.cookie;

import java.io.InputStream;
import java.io.OutputStream;

/** A control or data connection of an FTP session. */
public interface Channel {

    void connect(String host, int port, int connectTimeout, int readTimeout) throws ListingException;

    /**
     * Connects through a proxy; a <code>proxyType</code> of 1 is an HTTP proxy, any other a SOCKS proxy.
     */
    void connect(String host, int port, int connectTimeout, int readTimeout, String proxy,
                 String proxyUser, String proxyPassword, int proxyPort, int proxyType) throws ListingException;

    boolean isOpen();

    void close();

    /**
     * The streams belong to the connection made by connect or listen, so they are obtained only
     * after one of those succeeds.
     */
    InputStream getInputStream() throws ListingException;

    OutputStream getOutputStream() throws ListingException;

    void setSecure(boolean secure);

    void setSendBufferSize(int size);

    void setReceiveBufferSize(int size);

    /** Listens on the first free port between min and max (any when both are 0). */
    void bind(int min, int max, int timeout) throws ListingException;

    /**
     * Accepts one connection on the listener opened by {@link #bind}.
     */
    void listen(int connectTimeout, int readTimeout) throws ListingException;
}
