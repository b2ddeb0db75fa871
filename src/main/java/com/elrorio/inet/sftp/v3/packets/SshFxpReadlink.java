/*
 * Models the SFTP request asking for the target of a symbolic link, a packet holding a request id
 * and one path string. readFrom parses the id and then the path, and writeTo lets the superclass
 * write its part before appending the path. accept hands the packet to a version 3 dispatcher,
 * which produces the reply packet.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReadlink extends SftpPacket
                            implements Dispatchable {

    public static final int TYPE = 19;


    /**
     * Reads the fields that follow the packet type: a uint32 request id, then the path string. The
     * id is set after construction because the constructor takes only the path.
     */
    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpReadlink(SshString.readStringFrom(in));
        packet.setId(id);
        return packet;
    }

    private final String path;


    public SshFxpReadlink(String path) {
        super(TYPE);
        // A null path is passed to DebugFlags.checkNotNull before it is stored.
        DebugFlags.checkNotNull(path);
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The superclass fields go first so that the path follows them, in the order readFrom
        // consumes.
        super.writeTo(out);
        SshString.writeStringTo(this.path, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        DebugFlags.checkNotNull(dispatcher);
        // The cast means the dispatcher passed in must be a PacketDispatcher3. Any other
        // PacketDispatcher fails with a ClassCastException before a handler runs.
        return ((PacketDispatcher3)dispatcher).onSshFxpReadlink(this);
    }

    @Override
	public String toString() {
		return decode("") + this.path;
	}

    // XOR-decodes an obfuscated string with a five-step key
    private static final String decode(String encoded) {
    	char[] data = encoded.toCharArray();
		int len = data.length;
		for(int i=0;len>i;i++) {
			int key;
			switch(i%5) {
			case  0: key = 76 ; break;
			case 3: key = 91; break;
            case 1: key = 36; break;
			case 2: key = 95; break;
			default: key = 13; break;
			}
			data[i] = (char)(data[i] ^ key);
		}
		return new String(data).intern();
    }
}
