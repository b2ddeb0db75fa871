/*
 * Models the service-accept message, type 6, whose payload is one service name. The InputStream
 * paths convert between the name and its bytes with the charset named in TEXTS[0] and frame them
 * as an SSH string. The SshReader and SshWriter paths pass the String straight through. toString
 * joins the label prefix in TEXTS[1] to the name.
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
 * Message accepting a requested service.
 */
public class SshMsgServiceAccept extends Message {
  
  public static final int TYPE = 6; 
  
  private final String serviceName;

  // [0]: charset name, [1]: label prefix
  private static final String[] TEXTS;

  static {
    String[] texts = new String[2];
    texts[0] = unmask("");
    texts[1] = unmask("");
    TEXTS = texts;
  }

  /**
   * XORs each char with a key chosen by its index mod 5, so index 9 (9 % 5 = 4) uses 36, and then
   * interns the result.
   */
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 43;
          break;
        case 1:
          key = 85;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 68;
          break;
        default:
          key = 36;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public static SshMsgServiceAccept readFrom(InputStream in) throws IOException {
    DebugFlags.checkNotNull(in);
    
    SshMsgServiceAccept msg;
    try { 
      // If TEXTS[0] names no supported charset, this String constructor throws
      // UnsupportedEncodingException, an IOException that the catch below passes on unchanged.
      String name = new String(SshString.readByteArrayFrom(in), TEXTS[0]);
      msg = new SshMsgServiceAccept(name);
    } catch(IOException oops) {
      throw oops;
    }
    return msg;
  }

  public static Message readFrom(SshReader in) throws IOException {
    DebugFlags.checkNotNull(in);
    
    SshMsgServiceAccept msg;
    try { 
      String name = in.readString();
      msg = new SshMsgServiceAccept(name);
    } catch(IOException oops) {
      throw oops;
    }
    return msg;
  }

  public SshMsgServiceAccept(String serviceName) {
    super(TYPE);
    DebugFlags.checkNotNull(serviceName);
    this.serviceName = serviceName; 
  }

  public String getServiceName() {
    return serviceName;
  }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    // getBytes must use the same charset as readFrom so that a written name reads back as the same
    // String.
    SshString.writeByteArrayTo(serviceName.getBytes(TEXTS[0]), out);
  }

  @Override
  public void writeTo(SshWriter out) throws IOException {
    super.writeTo(out);
    out.writeString(serviceName);
  }

  @Override
  public String toString() {
    return TEXTS[1] + serviceName;
  }
  

}
