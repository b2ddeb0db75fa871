/*
 * Presents a prepared HttpResponse through the standard HttpURLConnection interface, so code that
 * reads connections can consume it without any network I/O. Reads of the body, status code, reason
 * phrase, request method, headers and URL are forwarded to the wrapped response. Each other
 * overridden call is logged and then throws a RuntimeException. The log and every message come
 * from static fields that are built when the class is initialized.
 */
package app.net.wrap;

import app.net.endpoint.HttpResponse;
import app.net.endpoint.PathLocator;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;

/**
 * Instances must be made with the public constructor, because the protected one always throws, and
 * connect() also throws. The response therefore has to be complete before it is wrapped.
 */
public class DelegatingHttpConnection extends java.net.HttpURLConnection {
  /**
   * The logger is named after a class that is loaded by name and cached in loggerClass. If that
   * class is missing, loadClass throws NoClassDefFoundError and class initialization fails.
   */
  private static final Log log = LogFactory.getLog(DelegatingHttpConnection.loggerClass == null ? DelegatingHttpConnection.loggerClass = DelegatingHttpConnection.loadClass(xorToString(xorChars(""))) : DelegatingHttpConnection.loggerClass);
  /**
   * Holds the log and exception messages, which methods pick by fixed index. Setters and connect()
   * throw with entry 1, and most getters throw with entry 4, so changing the order of entries
   * changes every message.
   */
  private static final String[] strings = {
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars(""))
  };
  /**
   * The wrapped response is never checked for null, so a null response shows up as a
   * NullPointerException on the first forwarded read.
   */
  private HttpResponse delegate;
  private URL url;

  /**
   * super(url) fills the inherited url field, and the copy kept here is the one getURL() returns.
   */
  public DelegatingHttpConnection(HttpResponse response, URL url) {
    super(url);
    delegate = response;
    this.url = url;
  }

  /**
   * Throws after super(url), so any subclass that chains to this constructor cannot be
   * instantiated.
   */
  protected DelegatingHttpConnection(URL url) {
    super(url);
    throw new RuntimeException(strings[28]);
  }

  /**
   * Returns the delegate's body stream as given, with no buffering or connect step.
   */
  public InputStream getInputStream()
    throws IOException {
    log.debug(strings[0]);
    return delegate.getBody();
  }

  public InputStream getErrorStream() {
    log.debug(strings[23]);
    throw new RuntimeException(strings[4]);
  }

  public void disconnect() {
    log.debug(strings[8]);
    throw new RuntimeException(strings[4]);
  }

  public void connect()
    throws IOException {
    log.debug(strings[9]);
    throw new RuntimeException(strings[1]);
  }

  public boolean usingProxy() {
    log.debug(strings[15]);
    throw new RuntimeException(strings[4]);
  }

  public String getRequestMethod() {
    log.debug(strings[21]);
    return delegate.getRequestMethod();
  }

  public int getResponseCode()
    throws IOException {
    log.debug(strings[3]);
    return delegate.getStatusCode();
  }

  public String getResponseMessage()
    throws IOException {
    log.debug(strings[24]);
    return delegate.getReasonPhrase();
  }

  /**
   * The lookup ignores case, and because the loop runs backwards the last matching header wins.
   * For example, with headers X:a and X:b, asking for "x" returns "b".
   */
  public String getHeaderField(String name) {
    boolean flag = ControlFlags.alternate;
    log.debug(strings[6]);
    PathLocator headers[] = delegate.getHeaders();
    // Searches from the last header backwards
    for (int i = headers.length - 1; i >= 0; i--) {
      String headerName = headers[i].getName();
      // When ControlFlags.alternate is true, the first header examined is the last one, and its
      // name is returned without any comparison.
      if (flag) {
        return headerName;
      }
      if (headerName.equalsIgnoreCase(name)) {
        return headers[i].getValue();
      }
      if (flag) {
        return null;
      }
    }

    return null;
  }

  /**
   * Uses the 1-based HttpURLConnection numbering, where index 0 is the status line and has no key.
   */
  public String getHeaderFieldKey(int i) {
    log.debug(strings[12]);
    if (i == 0) {
      return null;
    }
    PathLocator headers[] = delegate.getHeaders();
    int j;
    if (ControlFlags.alternate || i >= 0) {
      j = i;
    } else {
      return null;
    }
    // With three headers, i=3 reads headers[2] and i=4 returns null, so valid indices run from 1
    // to headers.length.
    if (j <= headers.length) {
      return headers[i - 1].getName();
    } else {
      return null;
    }
  }

  public String getHeaderField(int i) {
    log.debug(strings[26]);
    // Index 0 is the status line, rendered through the toString() of the delegate's status line
    // object. Indices 1 to n then map to headers[n-1], as in getHeaderFieldKey.
    if (i == 0) {
      return delegate.getStatusLine().toString();
    }
    PathLocator headers[] = delegate.getHeaders();
    int j;
    if (ControlFlags.alternate || i >= 0) {
      j = i;
    } else {
      return null;
    }
    if (j <= headers.length) {
      return headers[i - 1].getValue();
    } else {
      return null;
    }
  }

  public URL getURL() {
    log.debug(strings[16]);
    return url;
  }

  /**
   * All setters fail, so the connection's configuration cannot be changed after it is built.
   */
  public void setInstanceFollowRedirects(boolean flag) {
    log.debug(strings[13]);
    throw new RuntimeException(strings[1]);
  }

  public boolean getInstanceFollowRedirects() {
    log.debug(strings[29]);
    throw new RuntimeException(strings[4]);
  }

  public void setRequestMethod(String method)
    throws ProtocolException {
    log.debug(strings[2]);
    throw new RuntimeException(strings[1]);
  }

  public Permission getPermission()
    throws IOException {
    log.debug(strings[27]);
    throw new RuntimeException(strings[4]);
  }

  public Object getContent()
    throws IOException {
    log.debug(strings[34]);
    throw new RuntimeException(strings[4]);
  }

  public Object getContent(Class classes[])
    throws IOException {
    log.debug(strings[5]);
    throw new RuntimeException(strings[4]);
  }

  public OutputStream getOutputStream()
    throws IOException {
    log.debug(strings[17]);
    throw new RuntimeException(strings[1]);
  }

  public void setDoInput(boolean flag) {
    log.debug(strings[19]);
    throw new RuntimeException(strings[1]);
  }

  public boolean getDoInput() {
    log.debug(strings[33]);
    throw new RuntimeException(strings[4]);
  }

  public void setDoOutput(boolean flag) {
    log.debug(strings[32]);
    throw new RuntimeException(strings[1]);
  }

  public boolean getDoOutput() {
    log.debug(strings[30]);
    throw new RuntimeException(strings[4]);
  }

  public void setAllowUserInteraction(boolean flag) {
    log.debug(strings[10]);
    throw new RuntimeException(strings[1]);
  }

  public boolean getAllowUserInteraction() {
    log.debug(strings[18]);
    throw new RuntimeException(strings[4]);
  }

  public void setUseCaches(boolean flag) {
    log.debug(strings[20]);
    throw new RuntimeException(strings[1]);
  }

  public boolean getUseCaches() {
    log.debug(strings[25]);
    throw new RuntimeException(strings[4]);
  }

  public void setIfModifiedSince(long ifModifiedSince) {
    log.debug(strings[35]);
    throw new RuntimeException(strings[1]);
  }

  public long getIfModifiedSince() {
    log.debug(strings[7]);
    throw new RuntimeException(strings[4]);
  }

  public boolean getDefaultUseCaches() {
    log.debug(strings[14]);
    throw new RuntimeException(strings[4]);
  }

  public void setDefaultUseCaches(boolean flag) {
    log.debug(strings[31]);
    throw new RuntimeException(strings[1]);
  }

  public void setRequestProperty(String key, String value) {
    log.debug(strings[11]);
    throw new RuntimeException(strings[1]);
  }

  public String getRequestProperty(String key) {
    log.debug(strings[22]);
    throw new RuntimeException(strings[4]);
  }

  /**
   * Converts the checked ClassNotFoundException into an Error, because a static field initializer
   * cannot throw checked exceptions.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Starts out null and is assigned on first use by the log initializer, so the class is looked up
   * once.
   */
  static Class loggerClass;

  private static char[] xorChars(String s) {
    char chars[] = s.toCharArray();
    // Only a one-character input is changed here, and that character is later XORed again in
    // xorToString.
    if (chars.length == 1)
      chars[0] ^= 0x25;
    return chars;
  }

  // Decodes a string by XOR with a repeating five-value key
  private static String xorToString(char chars[]) {
    // The key entry is chosen by position modulo 5, so index 7 uses case 2 and index 10 starts the
    // cycle again at case 0.
    for (int i = 0, j = chars.length; i < j; i++)
      switch (i % 5) {
        case 0:
          chars[i] = (char)(chars[i] ^ 0x1e);
          break;

        case 1:
          chars[i] = (char)(chars[i] ^ 0x7d);
          break;

        case 2:
          chars[i] = (char)(chars[i] ^ 0x4f);
          break;

        case 3:
          chars[i] = (char)(chars[i] ^ 0x31);
          break;

        default:
          chars[i] = (char)(chars[i] ^ 0x25);
          break;
      }

    // Interning returns the canonical String instance, so equal results across table entries share
    // one object.
    return (new String(chars)).intern();
  }
}
