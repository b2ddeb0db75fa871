/*
 * Holds an algorithm name with a public and a private key spec, and turns them into a KeyPair on
 * demand through the JCA KeyFactory.
 */
package com.elrorio.inet.ssh.util.keyreader;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.KeySpec;

public class KeyPairSpec {
    private final String algorithm;
    private final KeySpec publicKeySpec;
    private final KeySpec privateKeySpec;

    public KeyPairSpec(String algorithm, KeySpec publicKeySpec, KeySpec privateKeySpec) {
        this.algorithm = algorithm;
        this.publicKeySpec = publicKeySpec;
        this.privateKeySpec = privateKeySpec;
    }

    public KeyPair toKeyPair() throws GeneralSecurityException {
        // Both specs must suit this algorithm, such as RSAPublicKeySpec and RSAPrivateCrtKeySpec
        // for "RSA". An unknown algorithm or an unsuitable spec surfaces as a
        // GeneralSecurityException subtype.
        KeyFactory factory = KeyFactory.getInstance(algorithm);
        return new KeyPair(factory.generatePublic(publicKeySpec), factory.generatePrivate(privateKeySpec));
    }
}
