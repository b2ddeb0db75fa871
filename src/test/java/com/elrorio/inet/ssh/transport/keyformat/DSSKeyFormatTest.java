/*
 * Builds a DSA key pair and a public key blob in SSH wire form, a string followed by the p, q, g
 * and y mpints. It then checks that every DSSKeyFormat method fails with KeyFormatException: the
 * parsing and formatting methods with an UnsupportedEncodingException cause, and signing,
 * verification and key generation with a NoSuchAlgorithmException cause.
 */
package com.elrorio.inet.ssh.transport.keyformat;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.DSAPublicKey;

import org.junit.jupiter.api.Test;

class DSSKeyFormatTest {

    @Test
    void everyMethodStopsOnHiddenNames() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        DSAPublicKey pub = (DSAPublicKey) pair.getPublic();
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        // The blob's leading name is "x"; the four mpints follow in the order p, q, g, y.
        SshString.writeStringTo("x", blob);
        SshMpint.writeBigIntegerTo(pub.getParams().getP(), blob);
        SshMpint.writeBigIntegerTo(pub.getParams().getQ(), blob);
        SshMpint.writeBigIntegerTo(pub.getParams().getG(), blob);
        SshMpint.writeBigIntegerTo(pub.getY(), blob);

        DSSKeyFormat format = new DSSKeyFormat();
        assertCause(UnsupportedEncodingException.class, () -> format.getKeyFrom(blob.toByteArray()));
        assertCause(UnsupportedEncodingException.class, () -> format.format(pub));
        assertCause(UnsupportedEncodingException.class, () -> format.getSignatureFrom(blob.toByteArray()));
        assertCause(NoSuchAlgorithmException.class, () -> format.sign(new byte[1], pair.getPrivate()));
        assertCause(NoSuchAlgorithmException.class, () -> format.verifySignature(new byte[1], new byte[1], pub));
        assertCause(NoSuchAlgorithmException.class, () -> format.generateKeyPair());
    }

    /**
     * Passes only when the call throws KeyFormatException and its cause is an instance of the
     * given class. A missing cause fails, because isInstance(null) is false.
     */
    private static void assertCause(Class<?> cause, org.junit.jupiter.api.function.Executable call) {
        assertTrue(cause.isInstance(assertThrows(KeyFormatException.class, call).getCause()));
    }
}
