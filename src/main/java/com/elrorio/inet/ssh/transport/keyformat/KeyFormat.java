/*
 * The abstract contract for one public key algorithm. It decodes public keys from bytes and
 * encodes them back, and takes signature bytes from a given array. It also signs data with a
 * private key, checks a signature against data and a public key, and generates key pairs. Every
 * operation reports failure as a KeyFormatException.
 */
package com.elrorio.inet.ssh.transport.keyformat;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

public abstract class KeyFormat {
  protected KeyFormat(String algorithm) {
  }

  public abstract PublicKey getKeyFrom(byte[] key) throws KeyFormatException;

  public abstract byte[] format(PublicKey key) throws KeyFormatException;

  public abstract byte[] getSignatureFrom(byte[] sig) throws KeyFormatException;

  public abstract byte[] sign(byte[] data, PrivateKey key) throws KeyFormatException;

  public abstract void verifySignature(byte[] sig, byte[] data, PublicKey key)
      throws KeyFormatException;

  public abstract KeyPair generateKeyPair() throws KeyFormatException;
}
