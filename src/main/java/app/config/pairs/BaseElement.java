/*
 * Runs an HTTP request whose body and answer are XML. Subclasses give the body through
 * buildOutput: addRequestHeaders measures it for Content-Length and writeRequestBody sends it in
 * UTF-8. After the base class buffers the answer, download parses XML into a DOM document and
 * turns it into Node2 entries, which are kept both in arrival order and by href. reset clears the
 * document and entries along with the base state, so the instance can run again.
 */
package app.config.pairs;

import app.net.endpoint.ConfigFlags;
import app.net.endpoint.EndpointView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** An HTTP method with an XML request body and response; a multistatus gives one entry per response. */
public abstract class BaseElement extends ConfigFlags {
    /**
     * Namespace URI that isDav compares against; elements in any other namespace are ignored.
     */
    private static final String DAV = "DAV:";

    /**
     * Stays null when the body was empty or not XML, and reset sets it back to null.
     */
    private Document document;
    /**
     * Keyed by href; a later entry with the same href replaces the earlier one here, while
     * entryList keeps both.
     */
    private final Hashtable entryMap = new Hashtable();
    private final Vector entryList = new Vector();

    public BaseElement() {
    }

    public BaseElement(String url) {
        super(url);
    }

    /**
     * Null means no body is written and no Content-Length is set. It is called once for the header
     * and again for the body, so an override must return the same text both times.
     */
    protected String buildOutput() {
        return null;
    }

    static Document nodeOf(BaseElement element) {
        return element.document;
    }

    protected Vector childList() {
        return this.entryList;
    }

    protected Hashtable childMap() {
        return this.entryMap;
    }

    public void reset() {
        super.reset();
        this.document = null;
        this.entryMap.clear();
        this.entryList.clear();
    }

    /**
     * Counts UTF-8 bytes, not characters, to match writeRequestBody; a body holding one 'é' is one
     * byte longer than its length().
     */
    protected void addRequestHeaders(HttpState state, EndpointView view) throws IOException, HttpException {
        super.addRequestHeaders(state, view);
        String body = buildOutput();
        if (body != null) {
            setAttribute("Content-Length", String.valueOf(body.getBytes("UTF-8").length));
        }
    }

    protected void writeRequestBody(HttpState state, EndpointView view) throws IOException, HttpException {
        String body = buildOutput();
        if (body != null) {
            view.getOutputStream().write(body.getBytes("UTF-8"));
        }
    }

    /**
     * super.download swaps the body for an in-memory copy, which lets available() report the whole
     * remaining size and lets reset() below rewind it.
     */
    protected void download(HttpState state, EndpointView view) throws IOException, HttpException {
        super.download(state, view);
        InputStream in = getInputStream();
        String type = getResponseHeader("Content-Type");
        // Parses only a non-empty body that is a 207 answer or has a Content-Type containing xml:
        // a 207 of any type or a 200 with text/xml is parsed, a 200 with text/html leaves no
        // document and no entries.
        if (in.available() == 0 || getStatusCode() != 207 && (type == null || type.indexOf("xml") < 0)) {
            return;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Needed for isDav: without namespace awareness getNamespaceURI and getLocalName give
            // no usable values and no element matches.
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            this.document = factory.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            // A parse failure leaves the document unset and reaches the caller as an HttpException
            // carrying only the message.
            throw new HttpException("bad XML response: " + e.getMessage());
        } finally {
            // Rewinds the buffered body whether or not parsing worked, so getInputStream still
            // yields the raw answer from its start.
            in.reset();
        }
        Element root = this.document.getDocumentElement();
        // Any other root becomes one entry whose href is the request address and whose properties
        // are the root's child elements.
        if (!isDav(root, "multistatus")) {
            addEntry(new XmlNodeBase(this, this.document, getAddress(), getStatusCode()));
            return;
        }
        for (Node response = root.getFirstChild(); response != null; response = response.getNextSibling()) {
            if (isDav(response, "response")) {
                readResponse(response);
            }
        }
    }

    /**
     * Builds one entry from a DAV response element. The status starts as the overall code and is
     * replaced by a response-level status element or by a propstat, whichever comes later.
     */
    private void readResponse(Node response) {
        String href = null;
        int status = getStatusCode();
        Vector props = new Vector();
        for (Node part = response.getFirstChild(); part != null; part = part.getNextSibling()) {
            if (isDav(part, "href")) {
                href = part.getTextContent().trim();
            } else if (isDav(part, "status")) {
                status = statusOf(part);
            } else if (isDav(part, "propstat")) {
                // Reset for each propstat so one propstat's values never carry into the next.
                Node prop = null;
                int code = 0;
                for (Node p = part.getFirstChild(); p != null; p = p.getNextSibling()) {
                    if (isDav(p, "prop")) {
                        prop = p;
                    } else if (isDav(p, "status")) {
                        code = statusOf(p);
                    }
                }
                // code / 100 == 2 holds for 200 to 299; a propstat with no status keeps code 0 and
                // is not kept. Example: a 404 propstat then a 200 one gives status 404, then 200;
                // a 200 then a 404 keeps 200, because props is no longer empty.
                if (code / 100 == 2) {
                    props.add(prop);
                }
                // the 2xx propstat's status; another only while there is none
                if (code / 100 == 2 || props.isEmpty()) {
                    status = code;
                }
            }
        }
        Node2 entry = new Node2(href, status);
        for (int i = 0; i < props.size(); i++) {
            entry.addProperties((Node) props.get(i));
        }
        addEntry(entry);
    }

    private void addEntry(Node2 entry) {
        this.entryList.add(entry);
        if (entry.getHref() != null) {
            this.entryMap.put(entry.getHref(), entry);
        }
    }

    /**
     * Compares namespace and local name, so whatever prefix the server used does not matter.
     */
    private static boolean isDav(Node node, String name) {
        return node instanceof Element && DAV.equals(node.getNamespaceURI()) && name.equals(node.getLocalName());
    }

    /**
     * Takes the second space-separated word: 'HTTP/1.1 200 OK' gives 200, a single word gives 0,
     * and a non-numeric word throws NumberFormatException.
     */
    private static int statusOf(Node status) {
        String[] words = status.getTextContent().trim().split(" ");
        return words.length > 1 ? Integer.parseInt(words[1]) : 0;
    }
}
