package com.elrorio.inet.ssh.transport.keyformat;

/**
 * A key or signature could not be read, written or checked.
 */
public class KeyFormatException extends Exception {

  public KeyFormatException(String message) {
    super(message);
  }

  public KeyFormatException(Exception cause) {
    super(cause);
  }
}
