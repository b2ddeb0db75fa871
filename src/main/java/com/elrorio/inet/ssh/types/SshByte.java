/*
 * Writes one byte-typed value; OutputStream.write keeps only the low 8 bits, so 256 is written as
 * 0.
 */
package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.OutputStream;

public final class SshByte {

    public static void writeIntTo(int value, OutputStream out) throws IOException {
        out.write(value);
    }
}
