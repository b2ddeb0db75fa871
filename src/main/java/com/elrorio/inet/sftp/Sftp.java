package com.elrorio.inet.sftp;

/**
 * An SFTP session: the source of SFTP events.
 */
public interface Sftp {
}
