/*
 * The base for transport messages. Each one holds a numeric type that is fixed when it is built
 * and written as its first byte, to either a plain OutputStream or an SshWriter.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.SshWriter;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Message {
    protected final int type;

    protected Message(int type) {
        this.type = type;
    }

    public void writeTo(OutputStream out) throws IOException {
        // OutputStream.write keeps only the low 8 bits, so a type of 300 would go out as 44.
        out.write(type);
    }

    public void writeTo(SshWriter out) throws IOException {
        out.write(type);
    }
}
