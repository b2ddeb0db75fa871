/*
 * A checked exception carrying only a message text, in the key reader package.
 */
package com.elrorio.inet.ssh.util.keyreader;

public class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }
}
