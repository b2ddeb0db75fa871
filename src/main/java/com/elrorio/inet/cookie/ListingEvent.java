/*
 * Carries a listing entry's name and the directory it sits in to event visitors; both are set once
 * in the constructor and only read afterwards.
 */
package com.elrorio.inet.cookie;

/**
 * Event that names an entry of a directory listing and its directory.
 */
public class ListingEvent extends Event {

    private String name;
    private String directory;

    /**
     * Constructor.
     *
     * @param source event source
     * @param name event name
     * @param directory event directory
     */
    public ListingEvent(Object source, String name, String directory) {
        super(source);
        this.name = name;
        this.directory = directory;
    }

    /**
     * Returns the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the directory.
     *
     * @return the directory
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Implements visitor pattern for events; a <code>null</code> visitor is ignored.
     *
     * @param visitor event visitor
     */
    @Override
    public void accept(EventVisitor visitor) {
        if (visitor == null) return;
        // Because this is typed ListingEvent here, the visitor's handle overload for ListingEvent
        // is picked at compile time, and subclasses that do not override accept are dispatched the
        // same way.
        visitor.handle(this);
    }
}
