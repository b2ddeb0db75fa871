/*
 * Sends one HTTP/1.1 request over an EndpointView socket and reads the answer. execute calls the
 * hooks in a fixed order: addRequestHeaders, the head, writeRequestBody, then download once the
 * status line and headers are read. Subclasses can thus add headers before anything is sent and
 * inspect the body after it is buffered. An instance runs once until reset.
 */
package app.net.endpoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpParser;
import org.apache.commons.httpclient.HttpState;

/** The base of the HTTP methods (attributes are request headers); also the flow flags (always 0). */
public abstract class ConfigFlags {
    public static int flag;
    public static int mode;

    private String address = "/";
    private String query;
    private final Hashtable requestHeaders = new Hashtable();
    private final Hashtable responseHeaders = new Hashtable();
    private InputStream body;
    /**
     * Set once headers are read; ensureMutable then rejects another execute, and ensureBuilt
     * rejects reads before the first.
     */
    private boolean used;
    private boolean changed;
    private boolean http11 = true;
    private int statusCode;

    public ConfigFlags() {
    }

    public ConfigFlags(String url) {
        setAddress(url);
    }

    public abstract String getKind();

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    protected void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setAttribute(String name, String value) {
        this.requestHeaders.put(name, value);
    }

    public String getAttribute(String name) {
        return (String) this.requestHeaders.get(name);
    }

    public void removeHeader(String name) {
        this.requestHeaders.remove(name);
    }

    /**
     * Names are lowercased on both store and lookup, so Content-Type and content-type meet; a
     * repeated header keeps only its last value.
     */
    public void setResponseHeader(String name, String value) {
        this.responseHeaders.put(name.toLowerCase(), value);
    }

    public String getResponseHeader(String name) {
        return (String) this.responseHeaders.get(name.toLowerCase());
    }

    protected boolean isHttp11() {
        return this.http11;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public InputStream getInputStream() {
        return this.body;
    }

    protected void setInputStream(InputStream body) {
        this.body = body;
    }

    protected void ensureMutable() {
        if (this.used) {
            throw new IllegalStateException("method already executed");
        }
    }

    protected void ensureBuilt() {
        if (!this.used) {
            throw new IllegalStateException("method not executed yet");
        }
    }

    /**
     * Keeps the address, query and changed flag, so the same target can be requested again.
     */
    public void reset() {
        this.used = false;
        this.http11 = true;
        this.statusCode = 0;
        this.body = null;
        this.requestHeaders.clear();
        this.responseHeaders.clear();
    }

    /** Sends the request (addRequestHeaders, then writeRequestBody), reads the answer (download). */
    public int execute(HttpState state, EndpointView view) throws IOException, HttpException {
        ensureMutable();
        addRequestHeaders(state, view);
        OutputStream out = view.getOutputStream();
        // Request line such as 'PROPFIND /dir?x=1 HTTP/1.1', always claiming HTTP/1.1.
        StringBuffer head = new StringBuffer(getKind()).append(' ').append(this.address);
        if (this.query != null) {
            head.append('?').append(this.query);
        }
        head.append(" HTTP/1.1\r\n");
        for (Enumeration e = this.requestHeaders.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            head.append(name).append(": ").append(this.requestHeaders.get(name)).append("\r\n");
        }
        // One byte per character; the body follows separately through writeRequestBody.
        out.write(head.append("\r\n").toString().getBytes("ISO-8859-1"));
        writeRequestBody(state, view);
        out.flush();

        InputStream in = view.getInputStream();
        String status = HttpParser.readLine(in);
        // A missing line, or one lacking the HTTP/ prefix or a space, fails the call before any
        // state changes.
        if (status == null || !status.startsWith("HTTP/") || status.indexOf(' ') < 0) {
            throw new HttpException("bad status line: " + status);
        }
        this.http11 = status.startsWith("HTTP/1.1");
        // 'HTTP/1.1 207 Multi-Status' gives '207 Multi-Status', whose first three characters
        // become 207.
        String code = status.substring(status.indexOf(' ') + 1).trim();
        for (String line = HttpParser.readLine(in); line != null && line.length() > 0; line = HttpParser.readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                setResponseHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        // With Content-Length, the body stops after that many bytes, so download does not wait for
        // the server to close; without it, the body runs to the end of the stream.
        String length = (String) this.responseHeaders.get("content-length");
        setInputStream(length == null ? in : new LimitedStream(in, Long.parseLong(length)));
        this.statusCode = Integer.parseInt(code.length() > 3 ? code.substring(0, 3) : code);
        // Set before download so subclass code there may call ensureBuilt.
        this.used = true;
        download(state, view);
        return this.statusCode;
    }

    /**
     * Host alone on the protocol's default port, otherwise host:port such as host:8080.
     */
    protected void addRequestHeaders(HttpState state, EndpointView view) throws IOException, HttpException {
        if (getAttribute("Host") == null) {
            setAttribute("Host", view.getHost() + (view.getPort() == view.getProtocol().getDefaultPort() ? "" : ":" + view.getPort()));
        }
    }

    protected void writeRequestBody(HttpState state, EndpointView view) throws IOException, HttpException {
    }

    /**
     * Copies the whole body into memory and makes that copy the body, so later readers can use
     * available() and rewind it.
     */
    protected void download(HttpState state, EndpointView view) throws IOException, HttpException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n = this.body.read(b); n > 0; n = this.body.read(b)) {
            buffer.write(b, 0, n);
        }
        setInputStream(new ByteArrayInputStream(buffer.toByteArray()));
    }

    /**
     * Reports end of stream after left bytes even while the socket stays open; closing it does
     * nothing to the socket stream.
     */
    private static final class LimitedStream extends InputStream {
        private final InputStream in;
        private long left;

        LimitedStream(InputStream in, long left) {
            this.in = in;
            this.left = left;
        }

        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (this.left <= 0) {
                return -1;
            }
            // Never asks for more than is left; the int cast cannot lose data because the minimum
            // is at most len.
            int n = this.in.read(b, off, (int) Math.min(len, this.left));
            if (n > 0) {
                this.left -= n;
            }
            return n;
        }
    }
}
