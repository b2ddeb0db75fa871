/*
 * Derives a symmetric key and IV from a passphrase and the IV bytes found in a key file header.
 * The constructor encodes the passphrase with a fixed charset and copies the IV. createKey hashes
 * the passphrase followed by the IV with a message digest, fills a block-aligned buffer one digest
 * at a time, and cuts the result to keySize bytes. createIv returns the stored IV, truncated or
 * zero-padded to the requested length. The IV array is cloned on the way in and on the way out, so
 * callers cannot change the stored copy.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.filewalk.DebugFlags;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {
    private static final String digestAlgorithm = unmask("");
    /**
     * The number of bytes each digest round adds; createKey copies the whole digest at offset i,
     * so this assumes a digest of exactly this length.
     */
    private static final int blockSize = 16;
    private static final String errorMessage = unmask("");
    private static final String charsetName = unmask("");
    private final byte[] passphraseBytes;
    private final byte[] iv;

    // Restores a string constant masked with a repeating five-value XOR key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public KeyFactory(String passphrase, byte[] iv) {
        DebugFlags.checkNotNull(passphrase);
        DebugFlags.checkNotNull(iv);
        try {
            // An unknown charset is rethrown as an unchecked exception carrying only its message.
            passphraseBytes = passphrase.getBytes(charsetName);
            this.iv = iv.clone();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(passphraseBytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] getIv() {
        return iv.clone();
    }

    public Key createKey(String algorithm, int keySize) throws NoSuchAlgorithmException {
        final int rt = OpenSSHFormat.toggle;
        DebugFlags.checkNotEmpty(algorithm);
        DebugFlags.checkMinimum(keySize, 0L, errorMessage);
        // alignKeyLength rounds up to whole 16-byte blocks so that every round's copy fits. For
        // example, keySize 24 gives a 32-byte buffer filled in two rounds, and SecretKeySpec keeps
        // the first 24 bytes.
        byte[] keyBytes = new byte[alignKeyLength(keySize)];
        MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);
        for (int i = 0; i <= keyBytes.length - blockSize; i += blockSize) {
            messageDigest.update(passphraseBytes);
            messageDigest.update(iv);
            // digest() resets the MessageDigest, and the update below then feeds this round's
            // output in first. Round two therefore hashes digest1, then the passphrase, then the
            // IV.
            byte[] digest = messageDigest.digest();
            System.arraycopy(digest, 0, keyBytes, i, digest.length);
            messageDigest.update(digest, 0, digest.length);
            if (rt != 0) {
                break;
            }
        }
        return new SecretKeySpec(keyBytes, 0, keySize, algorithm);
    }

    public byte[] createIv(int ivLength) {
        DebugFlags.checkMinimum(ivLength, 0L, errorMessage);
        byte[] blockIv = new byte[ivLength];
        // Example: with a 16-byte IV, length 8 returns its first 8 bytes, and length 24 returns
        // all 16 followed by 8 zero bytes.
        int length = Math.min(blockIv.length, iv.length);
        System.arraycopy(iv, 0, blockIv, 0, length);
        return blockIv;
    }

    private int alignKeyLength(int keySize) {
        final int rt = OpenSSHFormat.toggle;
        int alignedLength = keySize;
        // Sizes of 16 or less become one full block. For example, 8 gives 16, 24 gives 32, and 32
        // stays 32.
        if (rt == 0 && alignedLength <= blockSize) {
            alignedLength = blockSize;
        }
        int modBlockSize = alignedLength % blockSize;
        if (rt != 0) {
            return modBlockSize;
        }
        if (modBlockSize != 0) {
            alignedLength += blockSize - modBlockSize;
        }
        return alignedLength;
    }
}
