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
    static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    static final EndpointView VIEW = new EndpointView("example.org", null, 80, ConnectionType.fromName("http"));

    // element names, namespace, header names and values are hidden strings: tags come out nameless
    @Test
    void propertyFindBodyForADepthAndMode() throws Exception {
        NameValueList find = new NameValueList("/dav/", Collections.enumeration(List.of("displayname", "urn:x:author")));
        assertEquals(1, find.getLimit());
        String body = XML + "< xmlns=\"\"><><displayname/><author xmlns=\"urn:x:\"/></></>";
        assertEquals(body, find.buildOutput());
        assertEquals(XML + "< xmlns=\"\"></></>", new NameValueList("/dav/", 0, NameValueList.MODE_AUTO).buildOutput());
        find.writeBody(new HttpState(), VIEW);
        assertEquals(String.valueOf(body.length()), find.getAttribute("Content-Length"));
        // content type and depth both land on the header with the empty name
        assertEquals("", find.getAttribute(""));
    }

    @Test
    void reportBodyForADepthAndMode() {
        SectionDocument report = new SectionDocument("/dav/", 1,
                Collections.enumeration(List.of("getetag")), Collections.enumeration(List.of("x", "y")));
        assertEquals(SectionDocument.MODE_DOUBLE, report.getMode());
        assertEquals(XML + "< xmlns=\"\">xy<><getetag/></></>", report.buildOutput());
        assertEquals("<given/>", new SectionDocument("/dav/", 0, "<given/>").buildOutput());
    }

    @Test
    void moveDestinationIsMadeAbsolute() throws Exception {
        XmlWriterElement move = new XmlWriterElement("/dav/a.txt", "/dav/b.txt");
        move.writeBody(new HttpState(), VIEW);
        // "://" is hidden; the destination header's name too
        assertEquals("httpexample.org/dav/b.txt", move.getAttribute(""));
        EndpointView other = new EndpointView("example.org", null, 8080, ConnectionType.fromName("http"));
        assertEquals("httpexample.org:8080/x", XmlWriterElement.buildQualifiedName(other, "/x"));
        // the absolute test is startsWith(""), so even a whole URL is prefixed again
        assertEquals("httpexample.org:8080http://h/x", XmlWriterElement.buildQualifiedName(other, "http://h/x"));
    }

    @Test
    void readsAMultistatusIntoEntries() throws Exception {
        String xml = "<?xml version=\"1.0\"?><D:multistatus xmlns:D=\"DAV:\">"
                + "<D:response><D:href>/dav/</D:href><D:propstat><D:prop><D:resourcetype><D:collection/>"
                + "</D:resourcetype></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>"
                + "<D:response><D:href>/dav/a.txt</D:href><D:propstat><D:prop><D:getcontentlength>2"
                + "</D:getcontentlength></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat>"
                + "<D:propstat><D:prop><D:owner/></D:prop><D:status>HTTP/1.1 404 Not Found</D:status>"
                + "</D:propstat></D:response><D><v>one</v><v>two</v></D></D:multistatus>";
        NameValueList find = new NameValueList("/dav/", 1, NameValueList.MODE_AUTO);
        assertThrows(IllegalStateException.class, find::elements2);
        try (OneShotServer server = new OneShotServer("HTTP/1.1 207 Multi-Status\r\nContent-Length: "
                + xml.length() + "\r\n\r\n" + xml)) {
            EndpointView view = server.view();
            assertEquals(207, find.execute(new HttpState(), view));
            view.close();
            String request = server.request();
            assertTrue(request.startsWith(" /dav/ HTTP/1.1\r\n"), request);
            assertTrue(request.endsWith("\r\n\r\n" + find.buildOutput()), request);
        }
        assertEquals(2, Collections.list(find.elements2()).size());
        List<Object> props = Collections.list(find.valuesFor("/dav/a.txt"));
        assertEquals(2, props.size());
        assertEquals("getcontentlength", ((Element) props.get(0)).getLocalName());
        assertEquals("2", ((Element) props.get(0)).getTextContent());
        assertFalse(find.valuesFor("/dav/missing").hasMoreElements());
        // the child names are hidden: the lists take the child named just like the root's prefix
        ChildValueLists lists = new ChildValueLists(find, BaseElement.nodeOf(find), "/dav/", 207);
        assertEquals(List.of("one", "two"), Collections.list(lists.listPrimaryValues()));
        assertEquals(List.of("one", "two"), Collections.list(lists.listSecondaryValues()));
    }
}
