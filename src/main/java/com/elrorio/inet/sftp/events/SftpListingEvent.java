/*
 * Event that carries a directory listing as an Enumeration and passes itself to the listener's
 * dirListing method.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.Sftp;

import java.util.Enumeration;

public class SftpListingEvent extends SftpEvent {

    private final Enumeration files;

    public SftpListingEvent(Sftp sftp, Enumeration files) {
        super(sftp);
        DebugFlags.checkNotNull(files);
        this.files = files;
    }

    /**
     * Returns the stored enumeration itself, so every caller reads from the one shared instance
     * and any elements already taken are gone.
     */
    public Enumeration getFiles() {
        return files;
    }

    @Override
    public void acceptListener(SftpListener listener) {
        listener.dirListing(this);
    }
}
