/*
 * Converts DSA public keys and signatures between Java security objects and SSH wire blobs built
 * from SSH strings and mpints. A key blob is the algorithm name followed by p, q, g and y. A
 * signature blob is the name followed by a 40-byte string that holds r and s as two 20-byte
 * halves. sign turns the provider's DER signature into that blob, and getSignatureFrom turns such
 * a blob back into DER. Exceptions raised inside each try block are wrapped in KeyFormatException.
 */
package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DSSKeyFormat extends KeyFormat {

  public static final String ALGORITHM = decode("");
  public static final String JAVA_ALGORITHM = decode("");
  private static final String signatureAlgorithm = decode("");
  /**
   * Each of r and s takes exactly 20 bytes in the SSH signature blob, 40 bytes in all.
   */
  private static final int rLength = 20;
  private static final int sLength = 20;
  /**
   * Index 0 is the failed-verification message, 1 is the charset name used for the algorithm name,
   * 2 is the name-mismatch message and 3 is the wrong-key-type message.
   */
  private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

  public DSSKeyFormat() {
    super(ALGORITHM);
  }

  @Override
  public PublicKey getKeyFrom(byte[] key) throws KeyFormatException {
    DebugFlags.checkNotNull(key);
    ByteArrayInputStream in;
    BigInteger p;
    BigInteger q;
    BigInteger g;
    BigInteger y;
    DSAPublicKeySpec spec;
    in = new ByteArrayInputStream(key);
    try {
      DebugFlags.checkArgument(new String(SshString
          .readByteArrayFrom(in), STRINGS[1])
          .equals(ALGORITHM), STRINGS[2]);
      p = SshMpint.readBigIntegerFrom(in);
      q = SshMpint.readBigIntegerFrom(in);
      g = SshMpint.readBigIntegerFrom(in);
      y = SshMpint.readBigIntegerFrom(in);
      // DSAPublicKeySpec takes its arguments in the order y, p, q, g, which differs from the wire
      // order p, q, g, y.
      spec = new DSAPublicKeySpec(y, p, q, g);
      return KeyFactory.getInstance(JAVA_ALGORITHM).generatePublic(spec);
    } catch (Exception e) {
      throw new KeyFormatException(e);
    }
  }

  @Override
  public byte[] format(PublicKey key) throws KeyFormatException {
    // This check sits outside the try, so whatever it throws is not wrapped in KeyFormatException.
    DebugFlags.checkArgument(key instanceof DSAPublicKey, STRINGS[3]);
    DSAPublicKey dsaKey;
    DSAParams params;
    ByteArrayOutputStream buf;
    dsaKey = (DSAPublicKey) key;
    params = dsaKey.getParams();
    buf = new ByteArrayOutputStream();
    try {
      SshString.writeByteArrayTo(ALGORITHM.getBytes(STRINGS[1]), buf);
      SshMpint.writeBigIntegerTo(params.getP(), buf);
      SshMpint.writeBigIntegerTo(params.getQ(), buf);
      SshMpint.writeBigIntegerTo(params.getG(), buf);
      SshMpint.writeBigIntegerTo(dsaKey.getY(), buf);
      return buf.toByteArray();
    } catch (Exception e) {
      throw new KeyFormatException(e);
    }
  }

  @Override
  public byte[] getSignatureFrom(byte[] sig) throws KeyFormatException {
    DebugFlags.checkNotNull(sig);
    ByteArrayInputStream in;
    byte[] r;
    byte[] s;
    byte[] blob;
    ByteArrayOutputStream out;
    in = new ByteArrayInputStream(sig);
    try {
      DebugFlags.checkArgument(new String(SshString.readByteArrayFrom(in), STRINGS[1])
          .equals(ALGORITHM), STRINGS[2]);
      blob = SshString.readByteArrayFrom(in);
      // Reading s needs bytes up to index 40 of blob, so a shorter blob fails inside the try and
      // comes out as KeyFormatException.
      r = extractInteger(blob, 0, rLength);
      s = extractInteger(blob, rLength, sLength);
      out = new ByteArrayOutputStream();
      // Builds a DER SEQUENCE of two INTEGERs. Its length byte counts the two tag bytes and the
      // two length bytes (4) plus both values, so a 21-byte r and a 19-byte s give 44. The largest
      // possible total, 46, still fits the single-byte short length form.
      out.write(0x30);
      out.write(r.length + s.length + 4);
      out.write(0x02);
      out.write(r.length);
      out.write(r);
      out.write(0x02);
      out.write(s.length);
      out.write(s);
      return out.toByteArray();
    } catch (Exception e) {
      throw new KeyFormatException(e);
    }
  }

  @Override
  public byte[] sign(byte[] data, PrivateKey key) throws KeyFormatException {
    DebugFlags.checkNotNull(data);
    DebugFlags.checkNotNull(key);
    Signature sig;
    byte[] blob;
    byte[] r;
    byte[] s;
    byte[] rs;
    ByteArrayOutputStream out;
    out = new ByteArrayOutputStream();
    try {
      sig = Signature.getInstance(signatureAlgorithm);
      sig.initSign(key);
      sig.update(data);
      blob = sig.sign();
      // Reads the provider's DER output assuming short lengths: blob[3] is r's length and r starts
      // at offset 4, s's length is at 5 + rlen, and s starts at 6 + rlen. For example, a 21-byte r
      // puts s's length at offset 26 and s at offset 27.
      r = extractFixedLength(blob, 4, blob[3], rLength);
      s = extractFixedLength(blob, 6 + blob[3], blob[5 + blob[3]], sLength);
      rs = new byte[r.length + s.length];
      System.arraycopy(r, 0, rs, 0, r.length);
      System.arraycopy(s, 0, rs, r.length, s.length);
      SshString.writeByteArrayTo(ALGORITHM.getBytes(STRINGS[1]), out);
      SshString.writeByteArrayTo(rs, out);
      return out.toByteArray();
    } catch (Exception e) {
      throw new KeyFormatException(e);
    }
  }

  @Override
  public void verifySignature(byte[] sig, byte[] data, PublicKey key)
      throws KeyFormatException {
    Signature signature;
    try {
      signature = Signature.getInstance(signatureAlgorithm);
      signature.initVerify(key);
      signature.update(data);
      // sig goes straight to the provider, so it must already be in a form the provider verifies,
      // such as the DER that getSignatureFrom builds, and not the SSH blob.
      if (signature.verify(sig) == false)
        throw new KeyFormatException(STRINGS[0]);
    } catch (Exception e) {
      throw new KeyFormatException(e);
    }
  }

  @Override
  public KeyPair generateKeyPair() throws KeyFormatException {
    try {
      // The generator is not initialized here, so the key size and parameters are the provider's
      // defaults.
      return KeyPairGenerator.getInstance(JAVA_ALGORITHM).generateKeyPair();
    } catch (Exception e) {
      throw new KeyFormatException(e);
    }
  }

  /**
   * Strips leading zero bytes from an unsigned big-endian value and prepends
   * a zero byte when needed so that it reads as a positive two's complement
   * integer.
   */
  private byte[] extractInteger(byte[] blob, int ofs, int len) {
    byte data[];
    // For example, a 20-byte value starting 0x00 0x9A loses the zero and leaves 19 bytes. Because
    // 0x9A is the negative byte -102, a zero is put back in front, giving 20 bytes.
    while (len > 0 && blob[ofs] == 0) {
      ofs++;
      len--;
    }
    data = new byte[blob[ofs] > 0 ? len : len + 1];
    System.arraycopy(blob, ofs, data, (blob[ofs] > 0) ? 0 : 1, len);
    return data;
  }

  /**
   * Trims leading bytes or left-pads with zeros so the value is exactly
   * fixlen bytes long.
   */
  private byte[] extractFixedLength(byte[] data, int ofs, int len, int fixlen) {
    byte padded[];
    // A 21-byte r with a leading sign zero drops that first byte to give 20 bytes. A 19-byte r is
    // copied to offset 1, which leaves one zero byte in front.
    while (len > fixlen) {
      ofs++;
      len--;
    }
    padded = new byte[fixlen];
    System.arraycopy(data, ofs, padded, fixlen - len, len);
    return padded;
 
  }

  // Reverses the XOR encoding applied to this class's string constants.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 103;
          break;
        case 2:
          key = 98;
          break;
        case 3:
          key = 65;
          break;
        default:
          key = 58;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
