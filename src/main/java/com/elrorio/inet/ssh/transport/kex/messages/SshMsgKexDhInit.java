/*
 * Carries the client's Diffie-Hellman public value e as an SSH message of type 30. readFrom reads
 * e as an mpint and builds the message, and writeTo lets Message write its own output before
 * appending e in the same mpint form, so a written message reads back to an equal e.
 */
package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhInit extends Message {

	public static final int TYPE = 30;
	private final BigInteger publicValue;
	private static final String LABEL = decode("");

	/**
	 * Only the mpint is read here, so the stream must already be positioned past anything
	 * Message.writeTo puts in front of it.
	 */
	public static SshMsgKexDhInit readFrom(InputStream in) throws IOException {
		DebugFlags.checkNotNull(in);
		BigInteger e = SshMpint.readBigIntegerFrom(in);
		return new SshMsgKexDhInit(e);
	}

	public SshMsgKexDhInit(BigInteger e) {
		super(TYPE);
		DebugFlags.checkNotNull(e);
		publicValue = e;
	}

	public BigInteger getE() {
		return publicValue;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		SshMpint.writeBigIntegerTo(publicValue, out);
	}

	@Override
	public String toString() {
		// The value is appended through BigInteger's toString, so it prints in base 10.
		return LABEL + publicValue;
	}

	// Reverses the XOR encoding applied to this class's string constants.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
