/*
 * Declares the FTP control-channel calls that a copy between two servers drives on each side, with
 * every failure reported as ListingException; SecureConnection implements it over TLS.
 */
package com.elrorio.inet.server;

import java.util.Enumeration;

import com.elrorio.inet.cookie.ListingException;

// An FTP session as a server-to-server copy (FileTransfer) uses it.
public interface Connection
{
    // flow guard of the obfuscated code; always false
    boolean debug = false;

    boolean isConnected() throws ListingException;

    void connect() throws ListingException;

    String getDir() throws ListingException;

    void setDir(String dir) throws ListingException;

    void makeDir(String dir) throws ListingException;

    Enumeration getDirListing() throws ListingException;

    // a 4xx or 5xx reply fails
    String issueCommand(String command) throws ListingException;

    /**
     * Reads the reply that closes a transfer after its command got a preliminary answer, as
     * SessionThread does after STOR.
     */
    void readTransferReply() throws ListingException;

    // 'C' clear, 'P' private (TLS)
    void setDataProtection(char level) throws ListingException;
}
