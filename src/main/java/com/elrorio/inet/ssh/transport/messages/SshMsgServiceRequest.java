/*
 * Models the service-request message, type 5, which has the same layout as service-accept: a
 * single service name. Stream-based reads and writes encode the name with the charset named in
 * TEXTS[1]. The SshReader and SshWriter paths hand the String over as is. The TEXTS slots are in
 * the reverse order of those in SshMsgServiceAccept.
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
 * Message requesting a service.
 */
public class SshMsgServiceRequest extends Message {
  
  public static final int TYPE = 5; 
  
  private final String serviceName;

  // [0]: label prefix, [1]: charset name
  private static final String[] TEXTS;

  static {
    String[] texts = new String[2];
    texts[0] = unmask("");
    texts[1] = unmask("");
    TEXTS = texts;
  }

  /**
   * Keys cycle with the index mod 5, so index 5 wraps to 5 % 5 = 0 and reuses key 115.
   */
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 115;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 84;
          break;
        default:
          key = 79;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public static SshMsgServiceRequest readFrom(InputStream in) throws IOException {
    DebugFlags.checkNotNull(in);

    // Read errors and an unsupported charset name (UnsupportedEncodingException) reach the caller
    // as IOException, unlike SshMsgIgnore, which falls back to empty data.
    String name = new String(SshString.readByteArrayFrom(in), TEXTS[1]);
    return new SshMsgServiceRequest(name);
  }

  public static Message readFrom(SshReader in) throws IOException {
    DebugFlags.checkNotNull(in);

    String name = in.readString();
    return new SshMsgServiceRequest(name);
  }

  public SshMsgServiceRequest(String serviceName) {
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
    SshString.writeByteArrayTo(serviceName.getBytes(TEXTS[1]), out);
  }

  @Override
  public void writeTo(SshWriter out) throws IOException {   
    super.writeTo(out);
    out.writeString(serviceName);
  }

  @Override
  public String toString() {
    // The name is appended directly to the prefix with no separator added here.
    return TEXTS[0] + serviceName;
  }

}
