/*
 * A StatusEvent for a host whose control channel connected. It adds no accept of its own, so it is
 * dispatched by the one it inherits.
 */
package com.elrorio.inet.cookie;

/**
 * Event fired when the control channel to a host is connected.
 */
public class ConnectedEvent extends StatusEvent {

    /**
     * Constructor.
     *
     * @param source event source
     * @param host event host
     */
    public ConnectedEvent(Object source, String host) {
        super(source, host);
    }
}
