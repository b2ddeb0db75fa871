/*
 * One key file record: its algorithm, Proc-Type value, cipher name, IV bytes and key data. decrypt
 * runs the key data through a CipherFactory decryptor and returns a new record with an empty
 * Proc-Type. isEncrypted therefore reports false on the result.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.security.GeneralSecurityException;

/** One parsed key file record. */
class Record {
    private final String algorithm;
    private final String procType;
    private final String cipherName;
    private final byte[] iv;
    private final byte[] keyData;

    Record(String algorithm, String procType, String cipherName, byte[] iv, byte[] keyData) {
        this.algorithm = algorithm;
        this.procType = procType;
        this.cipherName = cipherName;
        this.iv = iv;
        this.keyData = keyData;
    }

    /** A record is encrypted when the file has a Proc-Type header. */
    boolean isEncrypted() {
        // procType must be non-null, because its length is read here; any non-empty value counts
        // as encrypted.
        return procType.length() > 0;
    }

    byte[] getIv() {
        return iv;
    }

    byte[] getKeyPairData() {
        return keyData;
    }

    Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws GeneralSecurityException {
        // The decryptor takes its IV from keyFactory.createIv at the cipher's block size. doFinal
        // decrypts all the key data at once and throws if its length or padding does not fit the
        // cipher.
        byte[] plain = cipherFactory.createDecryptor(cipherName, keyFactory).doFinal(keyData);
        // The algorithm, cipher name and IV carry over unchanged into the decrypted record.
        return new Record(algorithm, "", cipherName, iv, plain);
    }
}
