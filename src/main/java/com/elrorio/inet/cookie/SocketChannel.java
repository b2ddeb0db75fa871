/*
 * Carries one FTP connection over a TCP socket, either dialed out through a SocketConnector, with
 * or without a proxy, or accepted on a port claimed by bind and then listen. Every new socket
 * passes through setSocket, which applies any buffer sizes set and, in secure mode, wraps it in
 * TLS, runs the handshake and has SecureConnection check the result against the ServerResponse.
 * The streams come from whichever socket setSocket left, so they are encrypted in secure mode.
 * Buffer sizes, secure mode and the response take effect only if set before connecting or
 * listening.
 */
package com.elrorio.inet.cookie;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import com.elrorio.inet.net.SocketConnector;
import com.elrorio.inet.server.SecureConnection;
import com.elrorio.inet.server.ServerResponse;

/** A Channel over a TCP socket, optionally through a proxy and in TLS. */
public class SocketChannel implements Channel {

    /**
     * Local address the listening socket binds to; null lets ServerSocket accept on any local
     * address.
     */
    private final InetAddress bindAddress;
    /**
     * The connected socket, or its TLS wrapper in secure mode; null until a connect or accept
     * succeeds.
     */
    private Socket socket;
    /**
     * Listening socket made by bind, and closed by listen once it has accepted or failed.
     */
    private ServerSocket serverSocket;
    private boolean secure;
    private ServerResponse response;
    /**
     * Zero or less leaves the socket's own buffer size; the same holds for receiveBufferSize.
     */
    private int sendBufferSize;
    private int receiveBufferSize;

    public SocketChannel() {
        this(null);
    }

    public SocketChannel(InetAddress bindAddress) {
        this.bindAddress = bindAddress;
    }

    @Override
    public void connect(String host, int port, int connectTimeout, int readTimeout)
            throws ListingException {
        open(new SocketConnector(host, port, connectTimeout), readTimeout);
    }

    @Override
    public void connect(String host, int port, int connectTimeout, int readTimeout, String proxy,
                        String proxyUser, String proxyPassword, int proxyPort, int proxyType)
            throws ListingException {
        // proxyType 1 is passed on as HTTP and every other value as SOCKS.
        open(new SocketConnector(host, port, connectTimeout, proxy, proxyPort,
                proxyType == 1 ? "HTTP" : "SOCKS", proxyUser, proxyPassword), readTimeout);
    }

    private void open(SocketConnector connector, int readTimeout) throws ListingException {
        // Closing first releases any earlier socket and listener, so one channel holds one
        // connection at a time.
        close();
        connector.setReadTimeout(readTimeout);
        try {
            setSocket(connector.connect());
        } catch (IOException e) {
            throw new ListingException(e.getMessage(), e);
        }
    }

    private void setSocket(Socket plain) throws IOException, ListingException {
        if (sendBufferSize > 0) {
            plain.setSendBufferSize(sendBufferSize);
        }
        if (receiveBufferSize > 0) {
            plain.setReceiveBufferSize(receiveBufferSize);
        }
        // The plain socket is stored before the handshake, so if TLS setup throws, close still
        // reaches it.
        socket = plain;
        if (secure) {
            // Without a ServerResponse the JVM's default factory and trust are used; with one, the
            // factory comes from SecureConnection's context for that response.
            SSLSocketFactory factory = response == null ? (SSLSocketFactory) SSLSocketFactory.getDefault()
                    : SecureConnection.context(response).getSocketFactory();
            // autoClose true makes closing the TLS socket also close the plain socket beneath it.
            SSLSocket tls = (SSLSocket) factory.createSocket(
                    plain, plain.getInetAddress().getHostAddress(), plain.getPort(), true);
            tls.setUseClientMode(true);
            tls.startHandshake();
            socket = tls;
            // socket already points at the TLS socket before this check, so if the check throws,
            // close still releases it.
            SecureConnection.verify(tls, response);
        }
    }

    @Override
    public boolean isOpen() {
        // A bound listener counts as open even before any socket has been accepted.
        return (socket != null && !socket.isClosed())
                || (serverSocket != null && !serverSocket.isClosed());
    }

    @Override
    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // nothing left to release
        }
    }

    @Override
    public InputStream getInputStream() throws ListingException {
        try {
            // connected() turns a missing or closed socket into an IOException, which reaches the
            // caller as ListingException.
            return connected().getInputStream();
        } catch (IOException e) {
            throw new ListingException(e.getMessage(), e);
        }
    }

    @Override
    public OutputStream getOutputStream() throws ListingException {
        try {
            return connected().getOutputStream();
        } catch (IOException e) {
            throw new ListingException(e.getMessage(), e);
        }
    }

    private Socket connected() throws IOException {
        if (socket == null || socket.isClosed()) {
            throw new IOException("not connected");
        }
        return socket;
    }

    @Override
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /** Decides on the server's certificate after each handshake; null leaves it to the default trust. */
    public void setServerResponse(ServerResponse response) {
        this.response = response;
    }

    @Override
    public void setSendBufferSize(int size) {
        sendBufferSize = size;
    }

    @Override
    public void setReceiveBufferSize(int size) {
        receiveBufferSize = size;
    }

    @Override
    public void bind(int min, int max, int timeout) throws ListingException {
        close();
        IOException last = null;
        // Tries each port from min to max in order and keeps the first that binds, with a backlog
        // of one; if min exceeds max nothing is tried and the message names the empty range.
        // Example: bind(5000, 5002, t) with 5000 taken binds 5001 and never tries 5002.
        for (int port = min; port <= max; port++) {
            try {
                serverSocket = new ServerSocket(port, 1, bindAddress);
                // listen replaces this timeout with its own connectTimeout before accepting.
                serverSocket.setSoTimeout(timeout);
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ListingException(last == null ? "no port between " + min + " and " + max
                : last.getMessage(), last);
    }

    @Override
    public void listen(int connectTimeout, int readTimeout) throws ListingException {
        // bind must have run first, since serverSocket is used here without a null check.
        try {
            serverSocket.setSoTimeout(connectTimeout);
            Socket accepted = serverSocket.accept();
            // The read timeout is put on the accepted socket before setSocket handles it, so a TLS
            // wrapper sits on a socket that already has it.
            accepted.setSoTimeout(readTimeout);
            setSocket(accepted);
        } catch (IOException e) {
            throw new ListingException(e.getMessage(), e);
        } finally {
            try {
                // The listener is closed whether accept worked or not, so each bind serves exactly
                // one accepted connection.
                serverSocket.close();
            } catch (IOException e) {
                // the accepted socket stays open
            }
        }
    }

    /**
     * In secure mode this is the TLS socket, not the plain one.
     */
    public Socket getSocket() {
        return socket;
    }

    public ServerSocket getServerSocket() {
        return serverSocket;
    }
}
