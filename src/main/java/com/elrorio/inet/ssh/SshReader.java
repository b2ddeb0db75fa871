/*
 * Reads SSH wire values from one stream by delegating to the SshString and SshUint32 helpers; it
 * keeps no state besides the stream.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

public class SshReader {
    private final InputStream in;

    public SshReader(InputStream in) {
        this.in = in;
    }

    public String readString() throws IOException {
        return SshString.readStringFrom(in);
    }

    /**
     * Returns the string's bytes without charset decoding.
     */
    public byte[] readStringAsByteArray() throws IOException {
        return SshString.readByteArrayFrom(in);
    }

    public long readUint32() throws IOException {
        return SshUint32.readLongFrom(in);
    }
}
