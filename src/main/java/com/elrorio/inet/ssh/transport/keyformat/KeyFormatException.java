/*
 * A checked exception for key format failures, built either from a message or by wrapping another
 * exception.
 */
package com.elrorio.inet.ssh.transport.keyformat;

public class KeyFormatException extends Exception {

  public KeyFormatException(String message) {
    super(message);
  }

  public KeyFormatException(Exception cause) {
    super(cause);
  }
}
