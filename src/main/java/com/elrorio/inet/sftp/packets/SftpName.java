/*
 * One SFTP name entry made of a raw file name, a long name and file attributes. readFrom reads the
 * two names through SshString and then the attributes, and writeTo writes that same sequence back,
 * so the two mirror each other. Names are kept as bytes, and getFileName(enc) decodes them with
 * the given encoding.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.filewalk.ByteArrays;
import com.elrorio.filewalk.DebugFlags;
import com.elrorio.filewalk.TextEncoding;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpName {
	protected final byte[] fileName;
	protected final byte[] longName;
	protected final SftpFileAttributes attrs;
	/**
	 * Text pieces that toString puts between the fields, using index 2 first, then 0, then 1.
	 */
	private static final String[] labels = {
            /* 00 */ "".intern(),
            /* 01 */ "".intern(),
            /* 02 */ "".intern(),
    };

	public static SftpName readFrom(InputStream in) throws IOException {
		DebugFlags.checkNotNull(in);
		byte[] fileName = SshString.readByteArrayFrom(in);
		byte[] longName = SshString.readByteArrayFrom(in);
		SftpFileAttributes attrs = SftpFileAttributes.readFrom(in);
		return new SftpName(fileName, longName, attrs);
	}

	/**
	 * The arrays and attributes are stored as given, and the getters return these same references.
	 */
	public SftpName(byte[] fileName, byte[] longName, SftpFileAttributes attrs) {
		DebugFlags.checkNotNull(fileName);
		this.fileName = fileName;
		DebugFlags.checkNotNull(longName);
		this.longName = longName;
		DebugFlags.checkNotNull(attrs);
		this.attrs = attrs;
	}

	public byte[] getFileName() {
		return fileName;
	}

	public String getFileName(String enc) {
		return TextEncoding.decode(fileName, enc);
	}

	public byte[] getLongName() {
		return longName;
	}

	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out) throws IOException {
		DebugFlags.checkNotNull(out);
		SshString.writeByteArrayTo(fileName, out);
		SshString.writeByteArrayTo(longName, out);
		attrs.writeTo(out);
	}

	@Override
	public String toString() {
		return labels[2] + ByteArrays.toDisplayString(fileName) + labels[0] + ByteArrays.toDisplayString(longName) + labels[1] + attrs + '}';
	}
}
