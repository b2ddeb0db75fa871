/*
 * Wraps a message whose type has no dedicated class, keeping the caller-supplied type number and
 * the payload bytes. Unlike SshMsgIgnore, writing appends the bytes raw, with no length prefix,
 * after the base Message part. As a result, the payload is written back byte for byte.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;

import java.io.IOException;
import java.io.OutputStream;

public class SshMsgUnknown extends Message implements TransportDispatchable {

  private final byte[] data;

  private static final String LABEL;

  // Restores the masked label text.
  static {
    LABEL = unmask("");
  }

  /**
   * The index mod 5 selects the key, and indexes 1 and 3 share key 53.
   */
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 53;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 54;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public SshMsgUnknown(int type, byte[] data) {
    super(type);
    DebugFlags.checkNotNull(data);
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    out.write(data);
  }

  @Override
  public void writeTo(SshWriter out) throws IOException {
    super.writeTo(out);
    out.write(data);
  }

  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgUnknown(this);
  }

  @Override
  public String toString() {
    // Appends the numeric type held by the base class, so a type of 200 renders as the label
    // followed by 200.
    return LABEL + type;
  }

}
