/*
 * The base for byte transforms named by an algorithm string. Each subclass maps either a whole
 * buffer or an offset and length slice of one to a returned byte array.
 */
package com.elrorio.inet.ssh.transport.compression;

public abstract class Compression {
    /**
     * This field is public, static and mutable, so one value is shared by every instance and any
     * class can change it.
     */
    public static boolean flag;
    private final String algorithm;

    protected Compression(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public abstract byte[] update(byte[] buffer);

    public abstract byte[] update(byte[] buffer, int offset, int length);
}
