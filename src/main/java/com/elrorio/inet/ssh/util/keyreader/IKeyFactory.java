/*
 * Supplies the key and IV that CipherFactory.createDecryptor initialises a cipher with. The key
 * size is in bytes, and the IV length is the cipher's block size.
 */
package com.elrorio.inet.ssh.util.keyreader;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

public interface IKeyFactory {

    Key createKey(String algorithm, int keySize) throws NoSuchAlgorithmException;

    byte[] createIv(int ivLength);
}
