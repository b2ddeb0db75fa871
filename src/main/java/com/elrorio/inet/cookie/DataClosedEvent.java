/*
 * A CloseEvent for a session closing its channels. It inherits CloseEvent's accept and so reaches
 * the visitor's CloseEvent handler.
 */
package com.elrorio.inet.cookie;

/**
 * Event fired when a session closes its channels.
 */
public class DataClosedEvent extends CloseEvent {

    /**
     * Constructor.
     *
     * @param source event source
     * @param host event host
     */
    public DataClosedEvent(Object source, String host) {
        super(source, host);
    }
}
