/*
 * A package-private JZlib ZStream subclass that adds one static int, mode, shared by all its
 * instances.
 */
package com.elrorio.inet.ssh.transport.compression.zlib;

import com.jcraft.jzlib.ZStream;

final class ZlibStream extends ZStream {
    static int mode;
}
