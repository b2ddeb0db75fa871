/*
 * Models the unimplemented message, type 3, whose payload is one uint32: the number of a message
 * that was not implemented. Reads and writes go through SshUint32 for raw streams or through the
 * SshReader and SshWriter uint32 methods. Output always comes after the base Message part.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.filewalk.DebugFlags;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Message carrying the number of a message that was not implemented.
 */
public class SshMsgUnimplemented extends Message {
  
  public static final int TYPE = 3; 
  
  /**
   * Held as a long so that the whole unsigned 32-bit range, up to 4294967295, stays non-negative,
   * whereas an int would turn any value above 2147483647 negative.
   */
  private final long messageNo;

  private static final String LABEL;

  // Restores the masked label text.
  static {
    LABEL = unmask("");
  }

  /**
   * The key for each char comes from its index mod 5, so index 4 takes the default branch and key
   * 12.
   */
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 77;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 122;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 12;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public static SshMsgUnimplemented readFrom(InputStream in) throws IOException {
    DebugFlags.checkNotNull(in);
    
    long messageNo = SshUint32.readLongFrom(in);
    return new SshMsgUnimplemented(messageNo);
  }

  public static Message readFrom(SshReader in) throws IOException {
    DebugFlags.checkNotNull(in);
    
    long messageNo = in.readUint32();
    return new SshMsgUnimplemented(messageNo);
  }

  /**
   * The number is stored as given, with no check here that it fits in 32 bits.
   */
  public SshMsgUnimplemented(long messageNo) {
    super(TYPE);
    this.messageNo = messageNo; 
  }

  public long getMessageNo() {
    return messageNo;
  }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshUint32.writeLongTo(messageNo, out);
  }

  @Override
  public void writeTo(SshWriter out) throws IOException {
    super.writeTo(out);
    out.writeUint32(messageNo);
  }

  @Override
  public String toString() {
    return LABEL + messageNo;
  }

}
