/*
 * Maps key file cipher names, registered with add, to a JCE transformation and a key size. It then
 * builds a decrypting Cipher whose key and IV come from a caller-supplied IKeyFactory.
 */
package com.elrorio.inet.ssh.util.keyreader;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/** Key file cipher names to JCE transformations and key sizes in bytes. */
public class CipherFactory {
    /**
     * add fills both maps together under the same name, so a name in one is always in the other.
     * Adding a name again replaces both entries.
     */
    private final Map transformations = new HashMap();
    private final Map keySizes = new HashMap();

    public void add(String name, String transformation, int keySize) {
        transformations.put(name, transformation);
        keySizes.put(name, Integer.valueOf(keySize));
    }

    public Cipher createDecryptor(String name, IKeyFactory keyFactory) throws GeneralSecurityException {
        String transformation = (String) transformations.get(name);
        // An unregistered name fails here, before any JCE lookup.
        if (transformation == null) {
            throw new NoSuchAlgorithmException(name);
        }
        Cipher cipher = Cipher.getInstance(transformation);
        int slash = transformation.indexOf('/');
        // The JCE algorithm is the part before the first slash. "DESede/CBC/NoPadding" gives
        // "DESede", while a bare "AES" is used whole.
        String algorithm = slash < 0 ? transformation : transformation.substring(0, slash);
        // The IV length follows the cipher's block size, for example 8 for DESede or 16 for AES.
        cipher.init(Cipher.DECRYPT_MODE,
                keyFactory.createKey(algorithm, ((Integer) keySizes.get(name)).intValue()),
                new IvParameterSpec(keyFactory.createIv(cipher.getBlockSize())));
        return cipher;
    }
}
