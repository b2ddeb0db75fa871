/*
 * Holds the server's reply in the Diffie-Hellman exchange as an SSH message of type 31, made of a
 * host key blob, the public value f and a signature. readFrom parses these three fields in the
 * same order that writeTo emits them after Message's own output: the host key and the signature as
 * SSH strings, and f as an mpint. A written message therefore reads back field for field. The
 * constructor stores the byte arrays by reference and the getters return those same arrays, so
 * callers share them with the message.
 */
package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhReply extends Message {

	public static final int TYPE = 31;
	private final byte[] serverHostKey;
	private final BigInteger publicValue;
	private final byte[] signature;
	private static final String[] STRINGS = { decode(""), decode("") };

	/**
	 * The field order here must match writeTo exactly, and the stream must already be past
	 * whatever Message.writeTo writes first.
	 */
	public static SshMsgKexDhReply readFrom(InputStream in) throws IOException {
		DebugFlags.checkNotNull(in);
		byte[] hostKey = SshString.readByteArrayFrom(in);
		BigInteger f = SshMpint.readBigIntegerFrom(in);
		byte[] sig = SshString.readByteArrayFrom(in);
		return new SshMsgKexDhReply(hostKey, f, sig);
	}

	public SshMsgKexDhReply(byte[] serverHostKey, BigInteger f, byte[] sig) {
		super(TYPE);
		DebugFlags.checkNotNull(serverHostKey);
		DebugFlags.checkNotNull(f);
		DebugFlags.checkNotNull(sig);
		this.serverHostKey = serverHostKey;
		publicValue = f;
		signature = sig;
	}

	public byte[] getServerHostKey() {
		return serverHostKey;
	}
	
	public BigInteger getF() {
		return publicValue;
	}

	public byte[] getSignature() {
		return signature;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		SshString.writeByteArrayTo(serverHostKey, out);
		SshMpint.writeBigIntegerTo(publicValue, out);
		SshString.writeByteArrayTo(signature, out);
	}

	@Override
	public String toString() {
		// Only f is printed; the host key and signature bytes are left out of the text.
		StringBuffer buffer;
		buffer = new StringBuffer();
		buffer.append(STRINGS[0]);
		buffer.append(STRINGS[1]).append(publicValue);
		return buffer.toString();
	}

	// Reverses the XOR encoding applied to this class's string constants.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
