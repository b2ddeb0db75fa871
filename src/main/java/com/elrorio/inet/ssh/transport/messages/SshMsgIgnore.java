/*
 * Models the ignore message, type 2, whose only payload is an opaque byte array carried as an SSH
 * string. It can be built from a raw InputStream or from an SshReader. The matching writeTo
 * overloads emit the base Message part first and then the data, and accept hands the message to a
 * TransportMessageDispatcher.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Message carrying data that the receiver ignores.
 */
public class SshMsgIgnore extends Message implements TransportDispatchable {

  public static final int TYPE = 2;

  private final byte[] data;

  private static final String LABEL;

  // Restores the masked label text.
  static {
    LABEL = unmask("");
  }

  /**
   * Each char is XORed with one of five keys picked by its index mod 5, so index 7 gives 7 % 5 = 2
   * and key 28, and the result is interned.
   */
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 22;
          break;
        case 1:
          key = 21;
          break;
        case 2:
          key = 28;
          break;
        case 3:
          key = 87;
          break;
        default:
          key = 59;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public static SshMsgIgnore readFrom(InputStream in) {
    SshMsgIgnore msg;

    // Any exception while reading, not just IOException, yields a message with empty data instead
    // of reaching the caller.
    try {
      byte[] data = SshString.readByteArrayFrom(in);
      msg = new SshMsgIgnore(data);
    } catch (Exception x) {
      msg = new SshMsgIgnore(new byte[0]);
    }

    return msg;
  }

  public static Message readFrom(SshReader in) throws IOException {
    DebugFlags.checkNotNull(in);

    byte[] data = in.readStringAsByteArray();
    return new SshMsgIgnore(data);
  }

  public SshMsgIgnore(byte[] data) {
    super(TYPE);
    DebugFlags.checkNotNull(data);
    this.data = data;
  }

  /**
   * Returns the stored array itself, so changes the caller makes to it show up in later writes.
   */
  public byte[] getData() {
    return data;
  }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshString.writeByteArrayTo(data, out);
  }

  @Override
  public void writeTo(SshWriter out) throws IOException {
    super.writeTo(out);
    out.writeString(data);
  }

  @Override
  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgIgnore(this);
  }

  @Override
  public String toString() {
    return LABEL;
  }

}
