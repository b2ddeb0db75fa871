package com.elrorio.inet.server;

import java.net.Socket;

import com.elrorio.inet.cookie.ListingException;

/**
 * Opens the data connection for one command, passively or actively.
 */
interface ServerConnector
{
    /**
     * Sends the command and returns the data connection it opened.
     */
    Socket accept(String cmd) throws ListingException;

    void close();
}
