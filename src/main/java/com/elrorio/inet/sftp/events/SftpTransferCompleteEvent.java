/*
 * Abstract base for events about a finished transfer that stores the file name, path, size and
 * time, and leaves acceptListener to subclasses.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.Sftp;

public abstract class SftpTransferCompleteEvent extends SftpEvent {
	private String filename;
	private String path;
	private long filesize;
	private long time;

	protected SftpTransferCompleteEvent(Sftp client, String filename, String path, long filesize, long time) {
		super(client);
		boolean stateFlag = SftpEvent.stateFlag;
		DebugFlags.checkNotNull(filename);
		this.filename = filename;
		this.path = path;
		this.filesize = filesize;
		this.time = time;
		// If DebugFlags.enabled is true, the shared SftpEvent.stateFlag is set to the inverse of
		// the value read at the start of this constructor.
		if (DebugFlags.enabled) SftpEvent.stateFlag = !stateFlag;
	}

	public String getFilename() {
		return filename;
	}

	public String getPath() {
		return path;
	}

	public long getFilesize() {
		return filesize;
	}

	public long getTime() {
		return time;
	}
}
