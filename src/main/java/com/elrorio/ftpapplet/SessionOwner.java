/*
 * Identifies a server certificate by the SHA-256 digest of its encoded form, written as upper-case
 * hex byte pairs joined by colons. Two instances are equal exactly when their fingerprints match.
 * Certificate objects obtained separately but with the same encoding therefore collapse to one key
 * in hash-based sets such as TrustStore's.
 */
package com.elrorio.ftpapplet;

import java.security.MessageDigest;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * The owner of a server certificate: its SHA-256 fingerprint.
 */
public class SessionOwner
{
    private final String fingerprint;

    public SessionOwner(X509Certificate certificate)
    {
        fingerprint = fingerprintOf(certificate);
    }

    static String fingerprintOf(X509Certificate certificate)
    {
        try
        {
            // A SHA-256 digest is 32 bytes, so the text has 32 pairs and 31 colons, 95 characters
            // in all.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < digest.length; i++)
            {
                // The mask lifts a negative byte into 0 to 255, so the byte -1 becomes 255 and
                // prints as FF.
                text.append(String.format("%02X", digest[i] & 0xff));
                if (i < digest.length - 1)
                {
                    text.append(':');
                }
            }
            return text.toString();
        }
        catch (CertificateEncodingException e)
        {
            throw new IllegalArgumentException(e);
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public boolean equals(Object other)
    {
        return other instanceof SessionOwner && fingerprint.equals(((SessionOwner) other).fingerprint);
    }

    public int hashCode()
    {
        return fingerprint.hashCode();
    }
}
