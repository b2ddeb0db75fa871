/*
 * Appends XML text to one buffer that toString returns. begin writes the declaration, and writeRaw
 * adds text exactly as given, with no escaping. Callers must nest and close tags themselves.
 */
package app.config.writer;

/** Builds an XML text of opening (0), closing (1) and empty (2) tags. */
public class MarkupBuilder {
    public static final int CLOSING = 1;
    public static final int EMPTY = 2;

    private final StringBuffer buffer = new StringBuffer();

    public void begin() {
        this.buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
    }

    /**
     * Example: prefix D, namespace DAV: and name prop give <D:prop xmlns:D="DAV:"> for type 0,
     * </D:prop> for type 1 with the namespace dropped, and <D:prop xmlns:D="DAV:"/> for type 2. A
     * null or empty prefix declares a default namespace.
     */
    public void writeQualified(String prefix, String namespace, String name, int type) {
        this.buffer.append('<');
        if (type == CLOSING) {
            this.buffer.append('/');
        }
        appendName(prefix, name);
        if (namespace != null && type != CLOSING) {
            this.buffer.append(" xmlns");
            if (prefix != null && prefix.length() > 0) {
                this.buffer.append(':').append(prefix);
            }
            this.buffer.append("=\"").append(namespace).append('"');
        }
        this.buffer.append(type == EMPTY ? "/>" : ">");
    }

    public void writeTag(String prefix, String name, int type) {
        writeQualified(prefix, null, name, type);
    }

    public void writeRaw(String text) {
        this.buffer.append(text);
    }

    private void appendName(String prefix, String name) {
        if (prefix != null && prefix.length() > 0) {
            this.buffer.append(prefix).append(':');
        }
        this.buffer.append(name);
    }

    public String toString() {
        return this.buffer.toString();
    }
}
