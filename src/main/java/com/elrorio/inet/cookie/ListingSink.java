package com.elrorio.inet.cookie;

/**
 * A session that {@link BaseProcessor processors} send commands through and read replies from.
 */
public interface ListingSink {

    /**
     * Sends a command.
     *
     * @param command the command
     */
    void sendCommand(String command) throws ListingException;

    /**
     * Reads the next reply.
     *
     * @return the reply
     */
    String readResponse() throws ListingException;
}
