/*
 * Marker interface with no members, implemented by SftpClient.
 */
package com.elrorio.inet.sftp;

public interface Sftp {
}
