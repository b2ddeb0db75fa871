/*
 * Overrides only println(String), sending its text to the owner's log method. Every other print
 * method still writes to the wrapped stream.
 */
package com.elrorio.ftpapplet;

import java.io.OutputStream;
import java.io.PrintStream;

class LogPrintStream extends PrintStream {
    final AppContext owner;

    public LogPrintStream(AppContext owner, OutputStream out) {
        super(out);
        this.owner = owner;
    }

    @Override
    public void println(String data) {
        this.owner.log(data);
    }
}
