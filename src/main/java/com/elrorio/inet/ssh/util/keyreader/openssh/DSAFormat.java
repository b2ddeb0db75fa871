/*
 * Turns the decrypted key bytes of a DSA-type record into a key pair spec. restoreKeyPair reads
 * the bytes with DataReader as a run of tagged fields: a leading tag and length, then six
 * integers, each after a one-byte tag. The first integer is discarded and the rest are taken in
 * order as p, q, g, y and x. Those values build both a DSA public and a DSA private key spec under
 * the same algorithm name.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.filewalk.DebugFlags;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {
    /**
     * getAlgorithm returns this name to OpenSSHFormat, which uses it to build the expected first
     * and last line prefixes, so it decides which files are accepted.
     */
    private static final String algorithm = unmask("");

    // Restores a string constant masked with a repeating five-value XOR key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected String getAlgorithm() {
        return algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        final int rt = OpenSSHFormat.toggle;
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // The outer tag and the sequence length are read only to move past them; the length is not
        // checked and does not bound the reads that follow.
        dataReader.readByte();
        dataReader.readLength();
        dataReader.readByte();
        // The first integer is skipped.
        dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger p = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger q = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger g = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger y = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger x = dataReader.readBigInteger();
        // p, q and g are shared by both specs; y is the public value and x the private one.
        KeyPairSpec spec = new KeyPairSpec(algorithm,
                new DSAPublicKeySpec(y, p, q, g),
                new DSAPrivateKeySpec(x, p, q, g));
        if (rt != 0) {
            DebugFlags.enabled = !DebugFlags.enabled;
        }
        return spec;
    }
}
