/*
 * Single test deciding whether a RemoteFile is kept by listFiles(filter).
 */
package com.elrorio.inet.file;

public interface RemoteFileFilter {

    boolean accept(RemoteFile file);
}
