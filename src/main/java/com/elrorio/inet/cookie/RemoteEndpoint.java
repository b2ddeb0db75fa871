/*
 * The view of a remote FTP server that a transfer manager works through: connection state, current
 * directory, making and listing directories, and raw commands whose reply comes back as text.
 */
package com.elrorio.inet.cookie;

import java.util.Enumeration;

/**
 * A remote FTP endpoint as {@link TransferManager} sees it.
 */
public interface RemoteEndpoint {

    boolean isConnected() throws ListingException;

    void connect() throws ListingException;

    String getDirectory() throws ListingException;

    void setDirectory(String directory) throws ListingException;

    void makeDirectory(String directory) throws ListingException;

    Enumeration getDirectoryListing() throws ListingException;

    String issueCommand(String command) throws ListingException;
}
