package com.elrorio.inet.sftp.events;

/**
 * Receives the events of an SFTP session.
 */
public interface SftpListener {

    void dirListing(SftpListingEvent event);

    void progress(SftpProgressEvent event);
}
