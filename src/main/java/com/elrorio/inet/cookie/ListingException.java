/*
 * Checked exception the package uses for failed requests and for wrapped I/O and charset errors,
 * keeping the cause when there is one.
 */
package com.elrorio.inet.cookie;

/**
 * Failure of an FTP request; the message is usually the server's reply.
 */
public class ListingException extends Exception {

    public ListingException(String message) {
        super(message);
    }

    public ListingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message then comes from the cause's toString, as Throwable does.
     */
    public ListingException(Throwable cause) {
        super(cause);
    }
}
