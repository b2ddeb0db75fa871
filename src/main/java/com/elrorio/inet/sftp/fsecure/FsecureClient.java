/*
 * SFTP client built on SftpClient2 that sets up its reader and runs protocol setup inside its
 * constructor, and accepts any server version.
 */
package com.elrorio.inet.sftp.fsecure;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.transport.session.SshSession;
import com.elrorio.inet.sftp.BadVersionException;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.v2.SftpClient2;

import java.io.IOException;

public class FsecureClient extends SftpClient2 {
	public static int protocolFlag;

	public FsecureClient(SshSession ssh, SftpConfiguration config) throws IOException {
		super(VERSION, ssh, config);
		int flag = protocolFlag;
		setupReader();
		initProtocol();
		if (flag != 0) DebugFlags.enabled = !DebugFlags.enabled;
	}

	/**
	 * This override is empty, so no server version makes it throw BadVersionException.
	 */
	@Override
	protected void assertCompatibleVersion(int version) throws BadVersionException {
	}
}
