/*
 * Reports that one side of a copy between two endpoints failed, as a standard EventObject that
 * keeps the target endpoint, the copied name and the exception beside the source.
 */
package com.elrorio.inet.cookie;

import java.util.EventObject;

/**
 * Tells that one side of a transfer between two endpoints failed.
 * The event source is the source endpoint.
 */
public class TransferFailedEvent extends EventObject {

    private final Object target;
    private final String name;
    /**
     * Kept exactly as passed in, so it may be any Exception type, checked or runtime.
     */
    private final Exception exception;

    /**
     * Constructor.
     *
     * @param source source endpoint
     * @param target target endpoint
     * @param name transferred name
     * @param exception the failure
     */
    public TransferFailedEvent(Object source, Object target, String name, Exception exception) {
        super(source);
        this.target = target;
        this.name = name;
        this.exception = exception;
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

    /**
     * @return the failure
     */
    public Exception getException() {
        return exception;
    }
}
