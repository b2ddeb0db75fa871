/*
 * Wraps an httpclient Protocol found by name. Scheme, default port and sockets all come from it,
 * and equality and hashing follow the wrapped Protocol.
 */
package app.net.endpoint.connection;

import java.io.IOException;
import java.net.Socket;

import org.apache.commons.httpclient.protocol.Protocol;

/** A connection type (scheme and default port), looked up among httpclient's protocols. */
public class ConnectionType {
    private final Protocol protocol;

    private ConnectionType(Protocol protocol) {
        this.protocol = protocol;
    }

    public static ConnectionType fromName(String name) {
        return new ConnectionType(Protocol.getProtocol(name));
    }

    public int getDefaultPort() {
        return this.protocol.getDefaultPort();
    }

    public String getScheme() {
        return this.protocol.getScheme();
    }

    /**
     * The socket comes from the protocol's own socket factory, so its kind depends on the scheme.
     */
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
