package com.elrorio.filetransfer;

/**
 * Failure of a file transfer operation.
 */
public class TransferException extends Exception {

    public TransferException(String message) {
        super(message);
    }

    public TransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
