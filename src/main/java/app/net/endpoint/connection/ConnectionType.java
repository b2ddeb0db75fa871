package app.net.endpoint.connection;

import java.io.IOException;
import java.net.Socket;

import org.apache.commons.httpclient.protocol.Protocol;

/**
 * A connection type (scheme and default port), looked up by name among httpclient's protocols.
 */
public class ConnectionType {
    private final Protocol protocol;

    private ConnectionType(Protocol protocol) {
        this.protocol = protocol;
    }

    /**
     * Returns the type registered under a name ("http", "https").
     *
     * @throws IllegalArgumentException for a null name
     * @throws IllegalStateException for a name with no type (such as "")
     */
    public static ConnectionType fromName(String name) {
        return new ConnectionType(Protocol.getProtocol(name));
    }

    public int getDefaultPort() {
        return this.protocol.getDefaultPort();
    }

    public String getScheme() {
        return this.protocol.getScheme();
    }

    /** Opens a socket to host:port through the type's socket factory (plain or TLS). */
    public Socket connect(String host, int port) throws IOException {
        return this.protocol.getSocketFactory().createSocket(host, port);
    }

    public String toString() {
        return getScheme();
    }

    public boolean equals(Object o) {
        return o instanceof ConnectionType && this.protocol.equals(((ConnectionType) o).protocol);
    }

    public int hashCode() {
        return this.protocol.hashCode();
    }
}
