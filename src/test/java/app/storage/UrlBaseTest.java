/*
 * Runs UrlBase against a OneShotServer. One test checks the request line, a custom header and the
 * Host header the client sends, that the body is cut to the declared length, that a method cannot
 * execute twice, and that reset clears it. The other checks that a reply without an HTTP status
 * line raises HttpException.
 */
package app.storage;

import static org.junit.jupiter.api.Assertions.*;

import app.net.endpoint.EndpointView;
import app.net.endpoint.OneShotServer;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.junit.jupiter.api.Test;

class UrlBaseTest {
    @Test
    void sendsHeadersAndReadsTheBodyFromTheConnection() throws Exception {
        try (OneShotServer server = new OneShotServer(
                "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 5\r\n\r\nhello and more")) {
            UrlBase get = new UrlBase("/files/a.txt");
            get.setQuery("v=2");
            get.setAttribute("Accept", "text/plain");
            EndpointView view = server.view();
            assertEquals(200, get.execute(new HttpState(), view));
            // The view is closed before the body is read, and the next assertion still expects the
            // whole declared body.
            view.close();
            assertEquals("hello", new String(get.getInputStream().readAllBytes()));
            String request = server.request();
            // the method's name is a hidden string: the request line starts with the path
            assertTrue(request.startsWith(" /files/a.txt?v=2 HTTP/1.1\r\n"), request);
            assertTrue(request.contains("\r\nAccept: text/plain\r\n"), request);
            // The Host header must carry the port the view reports, not just the address.
            assertTrue(request.contains("\r\nHost: 127.0.0.1:" + view.getPort() + "\r\n"), request);
            // a method runs once until it is reset
            assertThrows(IllegalStateException.class, () -> get.execute(new HttpState(), view));
            get.reset();
            assertNull(get.getAttribute("Accept"));
            // After reset the status code is 0 again, the same as for a method that has not yet
            // executed.
            assertEquals(0, get.getStatusCode());
        }
    }

    @Test
    void refusesAnAnswerThatIsNotHttp() throws Exception {
        try (OneShotServer server = new OneShotServer("SSH-2.0-other\r\n")) {
            EndpointView view = server.view();
            assertThrows(HttpException.class, () -> new UrlBase("/").execute(new HttpState(), view));
            view.close();
        }
    }
}
