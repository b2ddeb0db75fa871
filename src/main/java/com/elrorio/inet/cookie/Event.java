/*
 * Common base for session events. The source comes from EventObject, and each subclass implements
 * accept so that the visitor's handle overload for its type is the one chosen.
 */
package com.elrorio.inet.cookie;

import java.util.EventObject;

/**
 * Base of the events an FTP session fires; delivered through {@link EventVisitor}.
 */
public abstract class Event extends EventObject {

    /**
     * Constructor.
     *
     * @param source event source
     */
    public Event(Object source) {
        super(source);
    }

    /**
     * Implements visitor pattern for events.
     *
     * @param visitor event visitor
     */
    public abstract void accept(EventVisitor visitor);
}
