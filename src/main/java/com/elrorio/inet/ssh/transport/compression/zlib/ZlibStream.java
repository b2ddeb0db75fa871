package com.elrorio.inet.ssh.transport.compression.zlib;

import com.jcraft.jzlib.ZStream;

/**
 * The zlib stream of {@link ZlibCompression}: jzlib's stream.
 * <code>mode</code> is a flow flag of the obfuscated callers and stays 0.
 */
final class ZlibStream extends ZStream {
    static int mode;
}
