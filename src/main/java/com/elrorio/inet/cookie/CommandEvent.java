/*
 * An event carrying the text of one command sent to the server, handed to the visitor's
 * CommandEvent overload.
 */
package com.elrorio.inet.cookie;

/**
 * Event fired for every command sent to the server.
 */
public class CommandEvent extends Event {

    private String command;

    /**
     * Constructor.
     *
     * @param source event source
     * @param command event command
     */
    public CommandEvent(Object source, String command) {
        super(source);
        // Stored as given, with no check or trimming.
        this.command = command;
    }

    /**
     * Returns the command.
     *
     * @return the command
     */
    public String getCommand() {
        return command;
    }

    /**
     * Implements visitor pattern for events; a <code>null</code> visitor is ignored.
     *
     * @param visitor event visitor
     */
    @Override
    public void accept(EventVisitor visitor) {
        // The null check lets callers dispatch without first testing whether a visitor is set.
        if (visitor == null) return;
        visitor.handle(this);
    }
}
