package com.elrorio.inet.file;

/**
 * Selects the entries of a directory listing.
 */
public interface RemoteFileFilter {

    boolean accept(RemoteFile file);
}
