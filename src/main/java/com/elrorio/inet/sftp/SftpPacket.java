/*
 * Base for SFTP packets: each packet is written as its one-byte type followed by a uint32 request
 * id, and subclasses append their own fields after calling super.writeTo.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.OutputStream;

/** Each packet class has a static readFrom(InputStream) that reads what follows the type byte. */
public abstract class SftpPacket {
    public static int debugFlag = 0;
    protected final int type;
    /**
     * Zero until setId is called; the readFrom methods set it from the wire after they construct
     * the packet.
     */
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
