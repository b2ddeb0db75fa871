/*
 * An event carrying the host whose connection closed, handed to the visitor's CloseEvent overload.
 */
package com.elrorio.inet.cookie;

/**
 * Event fired when the connection to a host is closed.
 */
public class CloseEvent extends Event {

    private String host;

    /**
     * Constructor.
     *
     * @param source event source
     * @param host event host
     */
    public CloseEvent(Object source, String host) {
        super(source);
        this.host = host;
    }

    /**
     * Returns the host.
     *
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * Implements visitor pattern for events; a <code>null</code> visitor is ignored.
     *
     * @param visitor event visitor
     */
    @Override
    public void accept(EventVisitor visitor) {
        // Subclasses with no accept of their own, such as DataClosedEvent, also run this method.
        // Java picks the overload by static type, so they too reach the CloseEvent handler.
        if (visitor == null) return;
        visitor.handle(this);
    }
}
