/*
 * Writes SSH wire values to the wrapped stream through the SshString and SshUint32 helpers.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SshWriter extends FilterOutputStream {

    public SshWriter(OutputStream out) {
        super(out);
    }

    public void writeString(String value) throws IOException {
        // Passes the protected out field directly, so bytes skip FilterOutputStream's
        // one-byte-at-a-time write path.
        SshString.writeStringTo(value, out);
    }

    public void writeString(byte[] value) throws IOException {
        SshString.writeByteArrayTo(value, out);
    }

    public void writeUint32(long value) throws IOException {
        SshUint32.writeLongTo(value, out);
    }
}
