/*
 * Progress report for one upload or download. It holds the file name, the bytes done so far, the
 * total, and a mode of UPLOAD (0) or DOWNLOAD (1), and passes itself to the listener's progress
 * method. The constructor checks its arguments before it stores them.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.sftp.Sftp;

public final class SftpProgressEvent extends SftpEvent {
    private final String filename;
    private final long bytes;
    private final long totalBytes;
    private final int mode;
    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;
    private static final String messagePrefix;

    public SftpProgressEvent(Sftp sftp, String filename, int mode, long bytes, long totalBytes) {
        super(sftp);
        // The shared static flag is read first, before any check; if it was set, construction ends
        // by inverting DebugFlags.enabled.
        boolean stateFlag = SftpEvent.stateFlag;
        DebugFlags.checkNotNull(filename);
        // The mode must fall from 0 to 1, which covers UPLOAD and DOWNLOAD, and the message joins
        // messagePrefix with the given mode.
        DebugFlags.checkRange(mode, 0L, 1L, messagePrefix + mode);
        this.filename = filename;
        this.bytes = bytes;
        this.totalBytes = totalBytes;
        this.mode = mode;
        if (stateFlag) {
            DebugFlags.enabled = !DebugFlags.enabled;
        }
    }

    public String getFilename() {
        return filename;
    }

    public long getBytes() {
        return bytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void acceptListener(SftpListener listener) {
        listener.progress(this);
    }

    static {
        // messagePrefix is built by XOR-ing each character with a key that cycles through five
        // values by position (i % 5), then interning the result.
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char key;
            switch (i % 5) {
                case 0:
                    key = 'S';
                    break;
                case 1:
                    key = '\u0015';
                    break;
                case 2:
                    key = '3';
                    break;
                case 3:
                    key = 'q';
                    break;
                default:
                    key = '#';
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        messagePrefix = new String(chars).intern();
    }
}
