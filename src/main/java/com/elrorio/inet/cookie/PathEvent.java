package com.elrorio.inet.cookie;

/**
 * Event that carries a server reply.
 */
public class PathEvent extends Event {

    private String reply;

    /**
     * Constructor.
     *
     * @param source event source
     * @param reply the reply
     */
    public PathEvent(Object source, String reply) {
        super(source);
        this.reply = reply;
    }

    /**
     * Returns the reply.
     *
     * @return the reply
     */
    public String getReply() {
        return reply;
    }

    /**
     * Implements visitor pattern for events; a <code>null</code> visitor is ignored.
     *
     * @param visitor event visitor
     */
    @Override
    public void accept(EventVisitor visitor) {
        if (visitor == null) return;
        visitor.handle(this);
    }
}
