/*
 * Checked error for a failed file transfer, carrying the message and its cause.
 */
package com.elrorio.filetransfer;

// The message is the server's reply or the local error.
public class FileTransferException extends TransferException {

    public FileTransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
