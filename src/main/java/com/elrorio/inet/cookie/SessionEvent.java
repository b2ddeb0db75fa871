/*
 * A TransferErrorEvent subtype for a failed liveness check; it inherits accept, so visitors
 * receive it through handle(TransferErrorEvent).
 */
package com.elrorio.inet.cookie;

/**
 * Event fired when an open session fails its liveness check.
 */
public class SessionEvent extends TransferErrorEvent {

    /**
     * Constructor.
     *
     * @param source event source
     * @param host event host
     */
    public SessionEvent(Object source, String host) {
        super(source, host);
    }
}
