/*
 * Extends the base status packet with a message string and a language tag. readFrom reads a uint32
 * request id, a uint32 status code, then the message and the tag. writeTo lets the superclass
 * write first and then appends message and tag, the same order readFrom uses. The public static
 * counter is shared state: SshFxpSymlink.toString writes it and toString here reads it.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus2 extends SshFxpStatus {

    /**
     * Shared by every instance and by SshFxpSymlink, whose toString increments it while
     * DebugFlags.enabled is true.
     */
    public static int counter;

    /**
     * Java evaluates constructor arguments left to right, so the stream is consumed as status,
     * then message, then tag. Reordering the arguments would change which field gets which value.
     */
    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpStatus2(SshUint32.readIntFrom(in),
                                              SshString.readStringFrom(in),
                                              SshString.readStringFrom(in));
        packet.setId(id);
        return packet;
    }

    protected final String message;
    protected final String languageTag;


    public SshFxpStatus2(int status, String message, String languageTag) {
        super(status);
        // Both strings are checked against null through DebugFlags before they are stored.
        DebugFlags.checkNotNull(message);
        DebugFlags.checkNotNull(languageTag);
        this.message = message;
        this.languageTag = languageTag;
    }

    public String getMessage() {
        return this.message;
    }

    public String getLanguageTag() {
        return this.languageTag;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Message and tag must follow the superclass output in this order to match readFrom.
        super.writeTo(out);
        SshString.writeStringTo(this.message, out);
        SshString.writeStringTo(this.languageTag, out);
    }

    @Override
	public String toString() {
		int count = counter;
		String s = super.toString() + decode(1) + this.message + decode(0) + this.languageTag  + "";
		if (count != 0) {
			DebugFlags.enabled = !DebugFlags.enabled;
		}
		return s;
	}

    // XOR-decodes one of the obfuscated strings with a five-step key
    private static final String decode(int index) {
    	char[] data = new String[]{"","",}[index].toCharArray();
		int len = data.length;
		for(int i=0;len>i;i++) {
			int key;
			switch(i%5) {
			case  0: key = 10 ; break;
			case 3: key = 77; break;
            case 1: key = 97; break;
			case 2: key = 16; break;
			default: key = 77; break;
			}
			data[i] = (char)(data[i] ^ key);
		}
		return new String(data).intern();
    }
}
