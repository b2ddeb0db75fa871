/*
 * A ListingEvent naming the deleted file and its directory; it adds no accept of its own.
 */
package com.elrorio.inet.cookie;

/**
 * Event fired when a file is deleted.
 */
public class DeleteEvent extends ListingEvent {

    /**
     * Constructor.
     *
     * @param source event source
     * @param name event name
     * @param directory event directory
     */
    public DeleteEvent(Object source, String name, String directory) {
        super(source, name, directory);
    }
}
