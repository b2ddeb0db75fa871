/*
 * Pairs sending a command with reading its reply, the two steps a processor needs from a session.
 */
package com.elrorio.inet.cookie;

/**
 * A session that {@link BaseProcessor processors} send commands through and read replies from.
 */
public interface ListingSink {

    void sendCommand(String command) throws ListingException;

    String readResponse() throws ListingException;
}
