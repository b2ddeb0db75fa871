/*
 * Holds the accepted SessionOwner values in a set behind synchronized methods, so checks and
 * additions from different threads are serialized. Duplicates collapse because SessionOwner
 * compares by fingerprint.
 */
package com.elrorio.ftpapplet;

import java.util.HashSet;
import java.util.Set;

/**
 * The server certificates the user accepted for good in this program run.
 */
public class TrustStore
{
    /**
     * This class never removes an entry.
     */
    private final Set owners = new HashSet();

    public synchronized boolean isTrusted(SessionOwner owner)
    {
        return owners.contains(owner);
    }

    public synchronized void add(SessionOwner owner)
    {
        owners.add(owner);
    }
}
