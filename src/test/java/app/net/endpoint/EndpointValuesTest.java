/*
 * Tests the endpoint value classes: ServerEndpoint configuration, matching against an
 * EndpointView, user matching, cloning, equality and hashing. It also covers Credentials parsing,
 * the digest stream wrappers, PathLocator display and LocaleNames lookup.
 */
package app.net.endpoint;

import static org.junit.jupiter.api.Assertions.*;

import app.net.endpoint.connection.ConnectionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class EndpointValuesTest {
    /**
     * A shared http connection type, looked up by name.
     */
    static final ConnectionType HTTP = ConnectionType.fromName("http");

    @Test
    void serverEndpointConfiguresMatchesComparesAndClones() throws Exception {
        ServerEndpoint endpoint = new ServerEndpoint();
        endpoint.configureByName("example.org", -1, "http");
        // A port of -1 takes the type's default port, 80 for http.
        assertEquals(80, endpoint.getPort());
        // "://" and ":" are hidden strings
        assertEquals("httpexample.org", endpoint.toAddressString());
        endpoint.configureFrom(new EndpointSpec("https://Example.org:8443/dav/"));
        // configureFrom takes the scheme, host and port from the URL, keeping the host's case; the
        // path does not appear in the address.
        assertEquals("httpsExample.org8443", endpoint.toAddressString());

        endpoint.configureWithType("example.org", -1, HTTP);
        // Host comparison ignores case, while the port, the view's second value and the connection
        // type must all agree.
        assertTrue(endpoint.matches(new EndpointView("EXAMPLE.org", null, 80, HTTP)));
        assertFalse(endpoint.matches(new EndpointView("example.org", null, 8080, HTTP)));
        assertFalse(endpoint.matches(new EndpointView("example.org", "alias", 80, HTTP)));
        assertFalse(endpoint.matches(new EndpointView("example.org", null, 80, ConnectionType.fromName("https"))));
        EndpointView local = new EndpointView("example.org", null, 80, HTTP);
        local.setAddress(InetAddress.getLoopbackAddress());
        // An endpoint with no address does not match a view that has one; it matches once it is
        // given the same address.
        assertFalse(endpoint.matches(local));
        endpoint.setAddress(InetAddress.getLoopbackAddress());
        assertTrue(endpoint.matches(local));

        // An endpoint with no user matches any view's user.
        assertTrue(endpoint.matchesUser(local));
        endpoint.setUser("ann", 7);
        assertFalse(endpoint.matchesUser(local));
        local.setUser("ANN", 7);
        // User names compare ignoring case, but the number must be equal, as 7 against 8 shows.
        assertTrue(endpoint.matchesUser(local));
        local.setUser("ann", 8);
        assertFalse(endpoint.matchesUser(local));

        ServerEndpoint copy = (ServerEndpoint) endpoint.clone();
        // A clone equals the original and hashes alike. Changing its user breaks equality, so the
        // user is part of equals.
        assertEquals(endpoint, copy);
        assertEquals(endpoint.hashCode(), copy.hashCode());
        copy.setUser("bob", 7);
        assertNotEquals(endpoint, copy);
        assertNotEquals(endpoint, new ServerEndpoint());
        // Two unconfigured endpoints are equal.
        assertEquals(new ServerEndpoint(), new ServerEndpoint());
    }

    @Test
    void equalEndpointsHashAlike() {
        ServerEndpoint lower = new ServerEndpoint();
        lower.configureWithType("example.org", -1, HTTP);
        lower.setUser("ann", 7);
        ServerEndpoint upper = new ServerEndpoint();
        upper.configureWithType("EXAMPLE.org", -1, HTTP);
        upper.setUser("ANN", 7);
        assertEquals(lower, upper);
        // Host and user compare ignoring case, so the hash must come from case-folded values to
        // stay consistent with equals.
        assertEquals(lower.hashCode(), upper.hashCode());
        // without a host the user name gives the hash
        ServerEndpoint userOnly = new ServerEndpoint();
        userOnly.setUser("Ann", 7);
        ServerEndpoint other = new ServerEndpoint();
        other.setUser("aNN", 7);
        assertEquals(userOnly, other);
        assertEquals(userOnly.hashCode(), other.hashCode());
        // Unconfigured endpoints hash alike, so hashing has to cope with no host and no user.
        assertEquals(new ServerEndpoint().hashCode(), new ServerEndpoint().hashCode());
    }

    @Test
    void defaultConnectionTypeIsHidden() {
        // the default type's name is a hidden empty string, which no protocol is registered under
        ServerEndpoint endpoint = new ServerEndpoint();
        // Configuring with the default type throws IllegalStateException, so the endpoint stays
        // unconfigured and has no address string.
        assertThrows(IllegalStateException.class, () -> endpoint.configureHost("example.org"));
        assertThrows(IllegalStateException.class, () -> endpoint.configureDefaultType("example.org", 80));
        assertFalse(endpoint.isConfigured());
        assertThrows(IllegalStateException.class, endpoint::toAddressString);
        // A null connection type is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> endpoint.configure("example.org", null, 80, null));
    }

    @Test
    void credentialsParseUserAndPassword() {
        Credentials both = new Credentials("ann:se:cret");
        assertEquals("ann", both.getUser());
        // Only the first colon splits, so any later colons stay in the password.
        assertEquals("se:cret", both.getPassword());
        // toString puts the user and then the password with nothing between them.
        assertEquals("annse:cret", both.toString());
        Credentials userOnly = new Credentials("ann");
        assertEquals("ann", userOnly.getUser());
        // Without a colon there is no password, and getPassword returns null.
        assertNull(userOnly.getPassword());
    }

    @Test
    void digestStreamsHandOnEveryByte() throws Exception {
        ByteArrayOutputStream seenIn = new ByteArrayOutputStream();
        ByteArrayOutputStream seenOut = new ByteArrayOutputStream();
        Digest digest = new Digest() {
            public void updateInput(byte[] b, int off, int len) {
                seenIn.write(b, off, len);
            }

            public void updateInput(int b) {
                seenIn.write(b);
            }

            public void update(byte[] b, int off, int len) {
                seenOut.write(b, off, len);
            }

            public void update(int b) {
                seenOut.write(b);
            }

            public void update(byte[] b) {
                seenOut.write(b, 0, b.length);
            }
        };
        // Every byte read, whether singly or into an array, must also reach the digest's
        // updateInput methods.
        InputStream in = new DigestInputStream(new ByteArrayInputStream("abcdef".getBytes()), digest);
        byte[] buffer = new byte[8];
        assertEquals('a', in.read());
        assertEquals(2, in.read(buffer, 0, 2));
        // Only def remains, so the 8-byte buffer receives 3 bytes.
        assertEquals(3, in.read(buffer));
        // At end of stream both read forms return -1 and add nothing to the digest.
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer));
        assertEquals("abcdef", seenIn.toString());

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        OutputStream out = new DigestOutputStream(sink, digest);
        out.write('x');
        out.write("yz".getBytes());
        // Offset 1 and length 2 of -12- select 12.
        out.write("-12-".getBytes(), 1, 2);
        assertEquals("xyz12", sink.toString());
        // Every write form must reach both the wrapped stream and the digest's update methods.
        assertEquals("xyz12", seenOut.toString());
    }

    @Test
    void pathLocatorShowsAHeader() {
        // the separators around the value are hidden strings
        PathLocator header = new PathLocator("Content-Type", "text/plain");
        // toDisplayString puts the name directly before the value.
        assertEquals("Content-Typetext/plain", header.toDisplayString());
        // With a null name, toString gives only the value.
        assertEquals("text/plain", new PathLocator(null, "text/plain").toString());
    }

    @Test
    void localeNamesTableIsHidden() {
        // every pair of the table is ("", ""), so no locale has a name
        assertNull(LocaleNames.lookupName(Locale.FRANCE));
        assertEquals("", LocaleNames.lookupName(Locale.ROOT));
    }
}
