/*
 * Tests the XML request builders and reply reading. It covers NameValueList bodies for a list of
 * property names or for a depth and mode, and SectionDocument bodies. It also covers
 * XmlWriterElement's destination qualification and the parsing of multistatus replies. Replies
 * come from a OneShotServer that answers one request with a fixed response and keeps the request
 * it got. Each execute returns the HTTP status, after which entries and values are read from the
 * parsed reply.
 */
package app.config.pairs;

import static org.junit.jupiter.api.Assertions.*;

import app.net.endpoint.EndpointView;
import app.net.endpoint.OneShotServer;
import app.net.endpoint.connection.ConnectionType;

import java.util.Collections;
import java.util.List;

import org.apache.commons.httpclient.HttpState;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class XmlMethodsTest {
    /**
     * The declaration every generated body starts with.
     */
    static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    /**
     * A view of example.org on port 80 over http, used where headers are added without sending
     * anything.
     */
    static final EndpointView VIEW = new EndpointView("example.org", null, 80, ConnectionType.fromName("http"));

    // element names, namespace, header names and values are hidden strings: tags come out nameless
    @Test
    void propertyFindBodyForADepthAndMode() throws Exception {
        NameValueList find = new NameValueList("/dav/", Collections.enumeration(List.of("displayname", "urn:x:author")));
        // A NameValueList built from property names reports a limit of 1.
        assertEquals(1, find.getLimit());
        // "urn:x:author" splits at its last colon into namespace urn:x: and local name author,
        // while displayname stays in the default namespace.
        String body = XML + "< xmlns=\"\"><><displayname/><author xmlns=\"urn:x:\"/></></>";
        assertEquals(body, find.buildOutput());
        // When built from a depth and MODE_AUTO with no names, the inner element is left empty.
        assertEquals(XML + "< xmlns=\"\"></></>", new NameValueList("/dav/", 0, NameValueList.MODE_AUTO).buildOutput());
        find.addRequestHeaders(new HttpState(), VIEW);
        // The expected Content-Length is body.length(). The body is ASCII, so its character and
        // byte counts agree.
        assertEquals(String.valueOf(body.length()), find.getAttribute("Content-Length"));
        // content type and depth both land on the header with the empty name
        assertEquals("", find.getAttribute(""));
    }

    @Test
    void reportBodyForADepthAndMode() {
        SectionDocument report = new SectionDocument("/dav/", 1,
                Collections.enumeration(List.of("getetag")), Collections.enumeration(List.of("x", "y")));
        // Built with values, the document is in MODE_DOUBLE, and the values x and y are written
        // together ahead of the inner element.
        assertEquals(SectionDocument.MODE_DOUBLE, report.getMode());
        assertEquals(XML + "< xmlns=\"\">xy<><getetag/></></>", report.buildOutput());
        // A body passed in as a string is returned exactly, without the XML declaration.
        assertEquals("<given/>", new SectionDocument("/dav/", 0, "<given/>").buildOutput());
    }

    @Test
    void moveDestinationIsMadeAbsolute() throws Exception {
        XmlWriterElement move = new XmlWriterElement("/dav/a.txt", "/dav/b.txt");
        // addRequestHeaders builds the destination from the view's scheme and host plus the target
        // path; port 80, the http default, is left out.
        move.addRequestHeaders(new HttpState(), VIEW);
        // "://" is hidden; the destination header's name too
        assertEquals("httpexample.org/dav/b.txt", move.getAttribute(""));
        EndpointView other = new EndpointView("example.org", null, 8080, ConnectionType.fromName("http"));
        // A non-default port such as 8080 is written after the host as :8080.
        assertEquals("httpexample.org:8080/x", XmlWriterElement.buildQualifiedName(other, "/x"));
        // the absolute test is startsWith(""), so even a whole URL is prefixed again
        assertEquals("httpexample.org:8080http://h/x", XmlWriterElement.buildQualifiedName(other, "http://h/x"));
    }

    @Test
    void readsAMultistatusIntoEntries() throws Exception {
        // The reply has two responses, the /dav/ collection and a.txt with getcontentlength 2,
        // followed by a list element holding two values.
        String xml = "<?xml version=\"1.0\"?><D:multistatus xmlns:D=\"DAV:\">"
                + "<D:response><D:href>/dav/</D:href><D:propstat><D:prop><D:resourcetype><D:collection/>"
                + "</D:resourcetype></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>"
                + "<D:response><D:href>/dav/a.txt</D:href><D:propstat><D:prop><D:getcontentlength>2"
                + "</D:getcontentlength></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat>"
                + "</D:response><D><v>one</v><v>two</v></D></D:multistatus>";
        NameValueList find = new NameValueList("/dav/", 1, NameValueList.MODE_AUTO);
        // Before execute there is no parsed reply, so reading the entries fails.
        assertThrows(IllegalStateException.class, find::enumerateEntries);
        // Content-Length uses xml.length(), which equals the byte count because the reply is
        // ASCII.
        try (OneShotServer server = new OneShotServer("HTTP/1.1 207 Multi-Status\r\nContent-Length: "
                + xml.length() + "\r\n\r\n" + xml)) {
            EndpointView view = server.view();
            assertEquals(207, find.execute(new HttpState(), view));
            view.close();
            String request = server.request();
            // The recorded request must carry the path and HTTP/1.1. It must also end with the
            // header terminator followed by the exact body that buildOutput produces.
            assertTrue(request.startsWith(" /dav/ HTTP/1.1\r\n"), request);
            assertTrue(request.endsWith("\r\n\r\n" + find.buildOutput()), request);
        }
        // Each response element becomes one entry.
        assertEquals(2, Collections.list(find.enumerateEntries()).size());
        // valuesFor looks up an entry by its href and yields that entry's property elements.
        List<Object> props = Collections.list(find.valuesFor("/dav/a.txt"));
        assertEquals(1, props.size());
        assertEquals("getcontentlength", ((Element) props.get(0)).getLocalName());
        assertEquals("2", ((Element) props.get(0)).getTextContent());
        // An href with no response gives an empty enumeration rather than null or an exception.
        assertFalse(find.valuesFor("/dav/missing").hasMoreElements());
        // the child names are hidden: the lists take the child named just like the root's prefix
        ChildValueLists lists = new ChildValueLists(find, BaseElement.nodeOf(find), "/dav/", 207);
        // The primary and secondary listings both return the same texts, in document order.
        assertEquals(List.of("one", "two"), Collections.list(lists.listPrimaryValues()));
        assertEquals(List.of("one", "two"), Collections.list(lists.listSecondaryValues()));
    }

    @Test
    void listsTheValuesOfAnIndentedListWithAnEmptyEntry() throws Exception {
        // Newlines and indentation put whitespace text between the children, and the second value
        // is an empty element.
        String xml = "<?xml version=\"1.0\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n<D>\n  <v>one</v>\n  <v/>\n</D>\n</D:multistatus>\n";
        NameValueList find = new NameValueList("/dav/", 1, NameValueList.MODE_AUTO);
        try (OneShotServer server = new OneShotServer("HTTP/1.1 207 Multi-Status\r\nContent-Length: "
                + xml.length() + "\r\n\r\n" + xml)) {
            EndpointView view = server.view();
            assertEquals(207, find.execute(new HttpState(), view));
            view.close();
        }
        ChildValueLists lists = new ChildValueLists(find, BaseElement.nodeOf(find), "/dav/", 207);
        // Whitespace-only text is not counted as a value, and the empty element gives an empty
        // string rather than null.
        assertEquals(List.of("one", ""), Collections.list(lists.listPrimaryValues()));
        assertEquals(List.of("one", ""), Collections.list(lists.listSecondaryValues()));
    }

    @Test
    void anEntryHasTheStatusAndPropertiesOfItsSuccessfulPropstat() throws Exception {
        // mod_dav's answer to a depth-1 find of getcontentlength and owner, which no file has
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\" xmlns:ns0=\"DAV:\">\n"
                + "<D:response xmlns:g0=\"DAV:\">\n<D:href>/dav/</D:href>\n<D:propstat>\n<D:prop>\n"
                + "<g0:getcontentlength/>\n<g0:owner/>\n</D:prop>\n<D:status>HTTP/1.1 404 Not Found</D:status>\n"
                + "</D:propstat>\n</D:response>\n<D:response xmlns:lp1=\"DAV:\" xmlns:lp2=\"http://apache.org/dav/props/\" "
                + "xmlns:g0=\"DAV:\">\n<D:href>/dav/a.txt</D:href>\n<D:propstat>\n<D:prop>\n"
                + "<lp1:getcontentlength>2</lp1:getcontentlength>\n</D:prop>\n<D:status>HTTP/1.1 200 OK</D:status>\n"
                + "</D:propstat>\n<D:propstat>\n<D:prop>\n<g0:owner/>\n</D:prop>\n"
                + "<D:status>HTTP/1.1 404 Not Found</D:status>\n</D:propstat>\n</D:response>\n</D:multistatus>\n";
        NameValueList find = new NameValueList("/dav/", 1, NameValueList.MODE_AUTO);
        // A Content-Type header with a quoted charset parameter must not stop the body from being
        // parsed.
        try (OneShotServer server = new OneShotServer("HTTP/1.1 207 Multi-Status\r\nContent-Length: " + xml.length()
                + "\r\nContent-Type: text/xml; charset=\"utf-8\"\r\n\r\n" + xml)) {
            EndpointView view = server.view();
            assertEquals(207, find.execute(new HttpState(), view));
            view.close();
        }
        // /dav/ has only a 404 propstat, so it yields no properties; only successful propstats
        // contribute.
        assertFalse(find.valuesFor("/dav/").hasMoreElements());
        // Entries keep reply order, so index 1 is a.txt. Its 404 propstat for owner is dropped,
        // leaving status 200 and getcontentlength alone.
        Node2 file = (Node2) Collections.list(find.enumerateEntries()).get(1);
        assertEquals(200, file.getStatus());
        List<Object> props = Collections.list(file.children());
        assertEquals(1, props.size());
        assertEquals("2", ((Element) props.get(0)).getTextContent());
    }

    @Test
    void anErrorPageGivesItsStatus() throws Exception {
        // Apache's answer to a request line whose method name is empty
        String page = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n"
                + "<html><head>\n<title>400 Bad Request</title>\n</head><body>\n<h1>Bad Request</h1>\n"
                + "<p>Your browser sent a request that this server could not understand.<br />\n</p>\n</body></html>\n";
        NameValueList find = new NameValueList("/dav/", 1, NameValueList.MODE_AUTO);
        try (OneShotServer server = new OneShotServer("HTTP/1.1 400 Bad Request\r\nContent-Length: " + page.length()
                + "\r\nConnection: close\r\nContent-Type: text/html; charset=iso-8859-1\r\n\r\n" + page)) {
            EndpointView view = server.view();
            // A reply that is not multistatus is not an error for execute, which simply returns
            // 400.
            assertEquals(400, find.execute(new HttpState(), view));
            view.close();
        }
        // The HTML body is kept and can be read unchanged through getInputStream.
        assertEquals(page, new String(find.getInputStream().readAllBytes()));
    }
}
