/*
 * Reports the start of a copy between two endpoints as a standard EventObject, keeping the target
 * endpoint and the copied name beside the source that EventObject already holds.
 */
package com.elrorio.inet.cookie;

import java.util.EventObject;

/**
 * Tells that a transfer between two endpoints started.
 * The event source is the source endpoint.
 */
public class TransferStartedEvent extends EventObject {

    /**
     * Typed Object, so callers cast it to the endpoint type they expect.
     */
    private final Object target;
    private final String name;

    /**
     * Constructor.
     *
     * @param source source endpoint
     * @param target target endpoint
     * @param name transferred name
     */
    public TransferStartedEvent(Object source, Object target, String name) {
        super(source);
        this.target = target;
        this.name = name;
    }

    /**
     * @return the target endpoint
     */
    public Object getTarget() {
        return target;
    }

    /**
     * @return the transferred name
     */
    public String getName() {
        return name;
    }
}
