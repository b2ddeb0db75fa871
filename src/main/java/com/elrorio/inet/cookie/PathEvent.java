package com.elrorio.inet.cookie;

/**
 * Event that carries a path.
 */
public class PathEvent extends Event {

    private String path;

    /**
     * Constructor.
     *
     * @param source event source
     * @param path event path
     */
    public PathEvent(Object source, String path) {
        super(source);
        this.path = path;
    }

    /**
     * Returns the path.
     *
     * @return the path
     */
    public String getPath() {
        return path;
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
