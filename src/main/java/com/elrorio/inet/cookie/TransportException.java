/*
 * Marks control-channel I/O failures as a ListingException subtype, so callers can catch them
 * apart from failed requests or together with them.
 */
package com.elrorio.inet.cookie;

/**
 * Input/output failure on the control channel of an FTP session.
 */
public class TransportException extends ListingException {

    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
