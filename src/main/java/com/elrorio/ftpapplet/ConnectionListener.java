/*
 * Contract for the site store as the site tree and settings form use it. It lists, finds,
 * validates and renames sites, handles an optional root, and persists changes through save, which
 * may fail.
 */
package com.elrorio.ftpapplet;

import java.util.Vector;

/**
 * The site store as the site tree and the settings form use it.
 */
public interface ConnectionListener
{
    Vector getSites();

    boolean isValidName(String name);

    /**
     * The index is passed alongside the node so the store can locate the site in its list.
     */
    void renameSite(SiteNode site, int index, String newName) throws Exception;

    void renameRoot(String newName) throws Exception;

    void save() throws Exception;

    SiteNode findSite(String serverKey);

    boolean hasRoot();

    SiteNode getRoot();
}
