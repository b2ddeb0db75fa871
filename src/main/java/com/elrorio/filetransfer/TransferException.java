/*
 * Checked base error for transfer failures, keeping a message and a cause.
 */
package com.elrorio.filetransfer;

public class TransferException extends Exception {

    public TransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
