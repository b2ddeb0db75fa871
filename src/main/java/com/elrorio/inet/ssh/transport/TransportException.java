/*
 * IOException for transport failures; the wrapping constructor builds its message from fixed
 * strings around the cause's class name and message, and does not keep the cause itself.
 */
package com.elrorio.inet.ssh.transport;

import java.io.IOException;

public class TransportException extends IOException {
    private static final String[] messages = new String[]{"".intern(), "".intern()};

    public TransportException() {
    }

    public TransportException(String message) {
        super(message);
    }

    public TransportException(Exception e) {
        this(messages[1] + e.getClass().getName() + messages[0] + e.getMessage());
    }
}
