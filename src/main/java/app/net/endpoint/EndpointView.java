/*
 * Holds a server's host, alias, port and ConnectionType, plus an optional resolved address and
 * user, and owns at most one socket. The first call to getInputStream or getOutputStream opens the
 * socket, later calls reuse it, and close drops it so the next stream request connects again.
 */
package app.net.endpoint;

import app.net.endpoint.connection.ConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/** A connection to a server, as ServerEndpoint compares it, and the socket the HTTP methods use. */
public class EndpointView {
    private final String host;
    private final String alias;
    private final int port;
    private final ConnectionType protocol;
    private InetAddress address;
    private String user;
    /**
     * Stays -1 until setUser is called.
     */
    private int userId = -1;
    private Socket socket;

    public EndpointView(String host, String alias, int port, ConnectionType protocol) {
        this.host = host;
        this.alias = alias;
        this.port = port;
        this.protocol = protocol;
    }

    public String getHost() {
        return this.host;
    }

    public String getAlias() {
        return this.alias;
    }

    public int getPort() {
        return this.port;
    }

    public ConnectionType getProtocol() {
        return this.protocol;
    }

    public InetAddress getAddress() {
        return this.address;
    }

    public void setAddress(InetAddress address) {
        this.address = address;
    }

    public String getUser() {
        return this.user;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUser(String user, int userId) {
        this.user = user;
        this.userId = userId;
    }

    public void open() throws IOException {
        if (this.socket == null) {
            // Connects by host and port through the connection type; the address field plays no
            // part.
            this.socket = this.protocol.connect(this.host, this.port);
        }
    }

    public InputStream getInputStream() throws IOException {
        open();
        return this.socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        open();
        return this.socket.getOutputStream();
    }

    public void close() throws IOException {
        if (this.socket != null) {
            // Cleared after closing so a later open reconnects instead of reusing a closed socket.
            this.socket.close();
            this.socket = null;
        }
    }
}
