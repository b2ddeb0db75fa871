/*
 * Models the new-keys message, type 21, which carries no payload. Both readFrom overloads only
 * check the source for null and consume nothing from it. No writeTo is overridden, so writing
 * emits only what the base Message writes.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {

  public static final int TYPE = 21;

  private static final String LABEL;

  // Restores the masked label text.
  static {
    LABEL = unmask("");
  }

  /**
   * Uses the same scheme as the other message classes but with its own five keys, so position 3 (3
   * % 5 = 3) is XORed with 40.
   */
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 112;
          break;
        case 1:
          key = 52;
          break;
        case 2:
          key = 110;
          break;
        case 3:
          key = 40;
          break;
        default:
          key = 81;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public static SshMsgNewKeys readFrom(InputStream in) {
    DebugFlags.checkNotNull(in);

    return new SshMsgNewKeys();
  }

  public static Message readFrom(SshReader in) {
    DebugFlags.checkNotNull(in);

    return new SshMsgNewKeys();
  }

  public SshMsgNewKeys() {
    super(TYPE);
  }

  @Override
  public String toString() {
    return LABEL;
  }

}
