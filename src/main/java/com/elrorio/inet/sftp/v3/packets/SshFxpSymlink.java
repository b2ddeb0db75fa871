/*
 * Represents the SFTP request to create a symbolic link, carrying a link path and a target path.
 * readFrom reads a uint32 request id and then the two strings, and writeTo appends them in the
 * same order after the superclass output. accept routes the packet to
 * PacketDispatcher3.onSshFxpSymlink. toString also touches state outside the packet: it increments
 * the static counter in SshFxpStatus2 when DebugFlags.enabled is true.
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

public class SshFxpSymlink extends SftpPacket
                           implements Dispatchable {

    public static final int TYPE = 20;


    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        // Arguments are evaluated left to right, so the first string read becomes linkPath and the
        // second becomes targetPath. Swapping the arguments would silently swap the two roles.
        SftpPacket packet = new SshFxpSymlink(SshString.readStringFrom(in),
                                              SshString.readStringFrom(in));
        packet.setId(id);
        return packet;
    }

    private final String linkPath;
    private final String targetPath;


    public SshFxpSymlink(String linkPath, String targetPath) {
        super(TYPE);
        // Both paths are checked against null through DebugFlags before either field is set.
        DebugFlags.checkNotNull(linkPath);
        DebugFlags.checkNotNull(targetPath);
        this.linkPath = linkPath;
        this.targetPath = targetPath;
    }

    public String getLinkPath() {
        return this.linkPath;
    }

    public String getTargetPath() {
        return this.targetPath;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        // Link path first, then target path. This must stay in step with readFrom, or a reader on
        // the other side would see the roles reversed.
        SshString.writeStringTo(this.linkPath, out);
        SshString.writeStringTo(this.targetPath, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        DebugFlags.checkNotNull(dispatcher);
        // The dispatcher must be a PacketDispatcher3, or the cast throws a ClassCastException.
        return ((PacketDispatcher3)dispatcher).onSshFxpSymlink(this);
    }

    @Override
	public String toString() {
		int count = SshFxpStatus2.counter;
		String s = decode(1) + decode(2) + this.linkPath +  decode(0) + this.targetPath;
		// The local copy is incremented and written back, so each call made while the flag is on
		// raises the shared counter by one.
		if (DebugFlags.enabled) {
			count++;
			SshFxpStatus2.counter = count;
		}
		return s;
	}

    // XOR-decodes one of the obfuscated strings with a five-step key
    private static final String decode(int index) {
    	char[] data = new String[]{"", "", ""}[index].toCharArray();
		int len = data.length;
		for(int i=0;len>i;i++) {
			int key;
			switch(i%5) {
			case  0: key = 77 ; break;
			case 3: key = 63; break;
            case 1: key = 106; break;
			case 2: key = 85; break;
			default: key = 62; break;
			}
			data[i] = (char)(data[i] ^ key);
		}
		return new String(data).intern();
    }
}
