/*
 * Compression that passes data through without changing its bytes.
 */
package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.filewalk.DebugFlags;

public final class NullCompression extends Compression {
    public static final String ALGORITHM = "".intern();

    public NullCompression() {
        super(ALGORITHM);
    }

    @Override
    public byte[] update(byte[] buffer) {
        // Returns the caller's own array rather than a copy, so later writes to it show up in the
        // result.
        return buffer;
    }

    @Override
    public byte[] update(byte[] buffer, int offset, int length) {
        boolean flag = Compression.flag;
        // The slice form does copy: a new array of exactly length bytes taken from buffer starting
        // at offset.
        byte[] result = new byte[length];
        System.arraycopy(buffer, offset, result, 0, result.length);
        if (DebugFlags.enabled) {
            Compression.flag = !flag;
        }

        return result;
    }
}
