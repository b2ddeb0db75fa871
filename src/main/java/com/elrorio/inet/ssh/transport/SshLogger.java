/*
 * Holds a LoggerLevel and a PrintStream, both fixed at construction.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.filewalk.LoggerLevel;

import java.io.PrintStream;

public class SshLogger {
    private final LoggerLevel level;
    private final PrintStream stream;

    public SshLogger(LoggerLevel level, PrintStream stream) {
        this.level = level;
        this.stream = stream;
    }
}
