/*
 * An event carrying the new current directory, handed to the visitor's DirectoryEvent overload.
 */
package com.elrorio.inet.cookie;

/**
 * Event fired when the current directory changes.
 */
public class DirectoryEvent extends Event {

    private String directory;

    /**
     * Constructor.
     *
     * @param source event source
     * @param directory event directory
     */
    public DirectoryEvent(Object source, String directory) {
        super(source);
        // Stored as given, with no check or normalizing.
        this.directory = directory;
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
        // With a null visitor the event is dropped silently instead of throwing.
        if (visitor == null) return;
        visitor.handle(this);
    }
}
