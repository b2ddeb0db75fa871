/*
 * Keeps the href and status fixed from construction. addProperties may be called several times,
 * once per kept propstat, and each call appends that parent's child elements in order; children
 * enumerates all of them.
 */
package app.config.pairs;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** One entry of a response: its href, its status and its property elements. */
public class Node2 {
    private final String href;
    private final int status;
    private final Vector properties = new Vector();

    protected Node2(String href, int status) {
        this.href = href;
        this.status = status;
    }

    public String getHref() {
        return this.href;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Text and comment nodes, such as whitespace between tags, are skipped.
     */
    protected void addProperties(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                this.properties.add(child);
            }
        }
    }

    public Enumeration children() {
        return this.properties.elements();
    }
}
