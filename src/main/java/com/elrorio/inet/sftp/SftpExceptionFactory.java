/*
 * Maps the numeric status code in an SFTP status reply to an SftpException or one of its
 * file-not-found and permission-denied subclasses. The first overload takes a failed
 * RequestException whose response must be an SshFxpStatus, and it keeps that exception as the
 * cause. The second overload builds the exception from a bare status and an optional path. Both
 * read their message texts from the shared strings table, which the static initializer fills once
 * when the class loads.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.packets.SshFxpStatus;

public class SftpExceptionFactory {
    /**
     * Seven message texts, indexed 0 to 6, that both overloads share. Code 4 and the default
     * branch both use index 2, so changing one slot changes the message for several codes.
     */
    private static final String[] strings;

    /**
     * Private so that the class is used only through its static methods.
     */
    private SftpExceptionFactory() {
    }

    /**
     * The cast of getResponse() to SshFxpStatus throws ClassCastException if the response is any
     * other packet type. Codes 2 and 3 return exceptions that carry only the path and drop
     * requestException as a cause.
     */
    public static SftpException getException(RequestException requestException, String path) {
        SshFxpStatus status = (SshFxpStatus)requestException.getResponse();
        // Code 6 and any unlisted code share the default branch. Cases 7 and 8 are placed after
        // default but are still matched, because a Java switch matches labels regardless of their
        // order.
        switch(status.getCode()) {
        case 1:
            return new SftpException(strings[0], requestException);
        case 2:
            return new SftpFileNotFoundException(path);
        case 3:
            return new SftpPermissionDeniedException(path);
        case 4:
            return new SftpException(strings[2], requestException);
        case 5:
            return new SftpException(strings[5], requestException);
        case 6:
        default:
            // When debugFlag is nonzero, the original RequestException is returned unchanged (the
            // assignment shows it is an SftpException). When debugFlag is 0, it is wrapped in a
            // new exception that uses its own message, or strings[2] if that message is null.
            SftpException result = requestException;
            if(SftpPacket.debugFlag == 0) {
                result = requestException.getMessage() != null ? new SftpException(requestException.getMessage(), requestException) : new SftpException(strings[2], requestException);
            }
            return result;
        case 7:
            return new SftpException(strings[6], requestException);
        case 8:
            return new SftpException(strings[3], requestException);
        }
    }

    /**
     * No cause is attached here, and path may be null, in which case the generic texts from
     * strings are used.
     */
    public static SftpException getException(SshFxpStatus status, String path) {
        switch(status.getCode()) {
        case 1:
            return new SftpException(strings[0]);
        case 2:
            // For example, code 2 with path "/tmp/a" gives SftpFileNotFoundException("/tmp/a"),
            // and code 2 with a null path falls back to strings[1].
            return path == null ? new SftpFileNotFoundException(strings[1]) : new SftpFileNotFoundException(path);
        case 3:
            return path == null ? new SftpPermissionDeniedException(strings[4]) : new SftpPermissionDeniedException(path);
        case 4:
            return new SftpException(strings[2]);
        case 5:
            return new SftpException(strings[5]);
        case 6:
        default:
            // When a path is given, the path itself becomes the message of the fallback exception.
            return path == null ? new SftpException(strings[2]) : new SftpException(path);
        case 7:
            return new SftpException(strings[6]);
        case 8:
            return new SftpException(strings[3]);
        }
    }

    // Decodes the XOR-encoded message strings.
    static {
        // Each of the seven slots runs the same loop: character i is XORed with a key chosen by i
        // % 5, so the five keys repeat every five characters (i = 6 gives i % 5 = 1, key 117), and
        // the result is interned.
        String[] decoded = new String[7];
        char[] chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 30;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 36;
                break;
            default:
                key = 7;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[0] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 30;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 36;
                break;
            default:
                key = 7;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[1] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 30;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 36;
                break;
            default:
                key = 7;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[2] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 30;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 36;
                break;
            default:
                key = 7;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[3] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 30;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 36;
                break;
            default:
                key = 7;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[4] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 30;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 36;
                break;
            default:
                key = 7;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[5] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 30;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 36;
                break;
            default:
                key = 7;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[6] = (new String(chars)).intern();

        // The array is assigned to strings only after all seven entries are set.
        strings = decoded;
    }
}
