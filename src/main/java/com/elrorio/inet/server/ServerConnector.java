/*
 * Source of one data socket per use; openData calls accept once and then close.
 */
package com.elrorio.inet.server;

import java.net.Socket;

import com.elrorio.inet.cookie.ListingException;

interface ServerConnector
{
    // sends the command and returns the data connection it opened
    Socket accept(String cmd) throws ListingException;

    void close();
}
