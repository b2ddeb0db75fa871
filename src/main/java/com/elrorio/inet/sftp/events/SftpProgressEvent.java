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
        boolean stateFlag = SftpEvent.stateFlag;
        DebugFlags.checkNotNull(filename);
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
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
            char[] c = chars;
            int index = i;
            char c2 = c[index];
            char c1;
            switch (i % 5) {
                case 0:
                    c1 = 'S';
                    break;
                case 1:
                    c1 = '\u0015';
                    break;
                case 2:
                    c1 = '3';
                    break;
                case 3:
                    c1 = 'q';
                    break;
                default:
                    c1 = '#';
                    break;
            }
            c[index] = (char) (c2 ^ c1);
        }
        messagePrefix = new String(chars).intern();
        int i = length;
    }
}
