/*
 * Callback interface for directory-listing and progress events.
 */
package com.elrorio.inet.sftp.events;

public interface SftpListener {

    void dirListing(SftpListingEvent event);

    void progress(SftpProgressEvent event);
}
