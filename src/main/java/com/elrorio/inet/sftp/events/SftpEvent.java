/*
 * Base for SFTP client events: each one holds its source client and passes itself to a listener
 * through acceptListener, so every subclass picks which SftpListener method to call.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.Sftp;

public abstract class SftpEvent {
    private final Sftp source;
    public static boolean stateFlag;

    protected SftpEvent(Sftp source) {
        DebugFlags.checkNotNull(source);
        this.source = source;
    }

    public Sftp getSource() {
        return source;
    }

    public abstract void acceptListener(SftpListener sftpListener);
}
