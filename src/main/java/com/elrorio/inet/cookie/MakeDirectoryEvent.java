/*
 * Marks a newly made directory, with the same name and directory data as ReplyEvent.
 */
package com.elrorio.inet.cookie;

/**
 * Event fired when a directory is made.
 */
public class MakeDirectoryEvent extends ReplyEvent {

    /**
     * Constructor.
     *
     * @param source event source
     * @param name event name
     * @param directory event directory
     */
    public MakeDirectoryEvent(Object source, String name, String directory) {
        // accept is inherited, so visitors receive this through their ReplyEvent handler.
        super(source, name, directory);
    }
}
