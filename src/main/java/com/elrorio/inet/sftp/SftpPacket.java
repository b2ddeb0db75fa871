package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the SFTP packets: a type byte and a request id. Each packet class
 * has a static <code>readFrom(InputStream)</code> that reads the rest after
 * the type byte. <code>debugFlag</code> is a flow flag of the obfuscated
 * callers and stays 0.
 */
public abstract class SftpPacket {
    public static int debugFlag = 0;
    protected final int type;
    private long id;

    protected SftpPacket(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void writeTo(OutputStream out) throws IOException {
        SshByte.writeIntTo(type, out);
        SshUint32.writeLongTo(id, out);
    }
}
