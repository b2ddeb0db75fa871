package com.elrorio.inet.server;

import java.util.Enumeration;

import com.elrorio.inet.cookie.ListingException;

/**
 * An FTP session as a server-to-server copy ({@link FileTransfer}) uses it.
 */
public interface Connection
{
    /** Flow guard of the obfuscated code; always false. */
    boolean debug = false;

    boolean isConnected() throws ListingException;

    void connect() throws ListingException;

    String getDir() throws ListingException;

    void setDir(String dir) throws ListingException;

    void makeDir(String dir) throws ListingException;

    /**
     * @return the {@link com.elrorio.inet.cookie.FileEntry entries} of the current directory
     */
    Enumeration getDirListing() throws ListingException;

    /**
     * Sends a command and returns its first reply; a 4xx or 5xx reply fails.
     */
    String issueCommand(String command) throws ListingException;

    /**
     * Reads the reply that ends a data transfer; a 4xx or 5xx reply fails.
     */
    void readTransferReply() throws ListingException;

    /**
     * Sets the protection of data connections: 'C' clear, 'P' private (TLS).
     */
    void setDataProtection(char level) throws ListingException;
}
