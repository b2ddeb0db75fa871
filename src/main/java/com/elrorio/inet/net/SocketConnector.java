/*
 * Opens one TCP socket per connect() call from the settings fixed at construction, plus connect
 * and read timeouts that may be changed before calling it. For an HTTP proxy, the CONNECT exchange
 * is carried out here by hand before the socket is returned, so the caller gets a stream that
 * already reaches host:port. Every path ends with the read timeout applied to the returned socket.
 */
package com.elrorio.inet.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

// A TCP connection, direct or through an HTTP proxy (proxy type "HTTP") or else a SOCKS proxy.
public class SocketConnector {

    private final String host;
    private final int port;
    /**
     * Only reported by getTimeout; connect uses connectTimeout, which starts equal to it.
     */
    private final int timeout;
    private String proxyHost;
    private int proxyPort;
    private String proxyType;
    private String user;
    private String password;
    /**
     * Passed to Socket.connect, where 0 means waiting without limit.
     */
    private int connectTimeout;
    /**
     * Stays 0 until setReadTimeout is called, and Socket.setSoTimeout treats 0 as no timeout.
     */
    private int readTimeout;

    public SocketConnector(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.connectTimeout = timeout;
    }

    public SocketConnector(String host, int port, int timeout, String proxyHost, int proxyPort,
                           String proxyType, String user, String password) {
        this(host, port, timeout);
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyType = proxyType;
        this.user = user;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public Socket connect() throws IOException {
        Socket socket;
        if (proxyHost == null) {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
        } else if ("HTTP".equalsIgnoreCase(proxyType)) {
            socket = new Socket();
            socket.connect(new InetSocketAddress(proxyHost, proxyPort), connectTimeout);
            // Set before tunnel, so the wait for the proxy's reply header is bounded by the same
            // read timeout as later traffic.
            socket.setSoTimeout(readTimeout);
            tunnel(socket);
        } else {
            socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyHost, proxyPort)));
            // An unresolved address lets the SOCKS proxy resolve the host name rather than this
            // machine.
            socket.connect(InetSocketAddress.createUnresolved(host, port), connectTimeout);
        }
        // Applied on every path, so the returned socket always carries the configured read
        // timeout.
        socket.setSoTimeout(readTimeout);
        return socket;
    }

    // Asks the HTTP proxy for a tunnel and reads its reply header.
    private void tunnel(Socket socket) throws IOException {
        StringBuilder request = new StringBuilder();
        // HTTP/1.0 request line such as CONNECT host:21 HTTP/1.0, ended by an empty line below.
        request.append("CONNECT ").append(host).append(':').append(port).append(" HTTP/1.0\r\n");
        if (user != null) {
            // A null password is sent as empty, so a user alone gives the credentials "user:"
            // before Base64 encoding.
            String credentials = user + ":" + (password == null ? "" : password);
            request.append("Proxy-Authorization: Basic ")
                    .append(Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)))
                    .append("\r\n");
        }
        request.append("\r\n");
        OutputStream out = socket.getOutputStream();
        // ISO-8859-1 writes each char of the request as a single byte.
        out.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();

        InputStream in = socket.getInputStream();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int c;
        // Reads one byte at a time so nothing past the header is taken from the stream, because
        // those later bytes belong to the tunnelled connection; it stops at a blank line ended by
        // CRLF or bare LF, or at end of stream.
        while ((c = in.read()) != -1) {
            header.write(c);
            String text = header.toString(StandardCharsets.ISO_8859_1);
            if (text.endsWith("\r\n\r\n") || text.endsWith("\n\n")) {
                break;
            }
        }
        // Only the first line counts: "HTTP/1.0 200 Connection established" has 200 as its second
        // word and passes, while "HTTP/1.1 407 Proxy Authentication Required" closes the socket
        // and throws with that line as its message; an empty reply gives one word and fails too.
        String status = header.toString(StandardCharsets.ISO_8859_1).split("\r?\n")[0];
        String[] parts = status.split(" ");
        if (parts.length < 2 || !parts[1].equals("200")) {
            socket.close();
            throw new IOException(status);
        }
    }
}
