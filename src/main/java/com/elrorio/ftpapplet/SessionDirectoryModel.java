/*
 * Keeps the stored sites in a Vector beside a root SiteNode built from the start settings, and
 * saves or loads them as a properties file. The file is named by the "sites" parameter, or else is
 * a file in the user's home directory. Which SiteNode fields are stored is found by reflection:
 * every non-static String, int or boolean field, each under key site.<index>.<fieldName>, plus
 * root.name and the site count. Loading happens once, in the constructor. save rewrites the whole
 * file from memory each time.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.Vector;

/**
 * The site store: the sites in memory, saved to a properties file.
 */
public class SessionDirectoryModel implements ConnectionListener
{
    private final File file;
    private final Vector sites = new Vector();
    private final SiteNode root;

    public SessionDirectoryModel(FilterSettings settings)
    {
        // Null settings give the default file and an empty root.
        String location = settings == null ? null : settings.get("sites");
        file = location != null ? new File(location)
                : new File(System.getProperty("user.home"), ".ftpapplet-sites.properties");
        root = settings == null ? new SiteNode() : new SiteNode(settings);
        root.setRoot(true);
        // The root always ends up with a non-null name, which isValidName compares new names
        // against.
        if (root.getName() == null)
        {
            root.setName("");
        }
        // load runs after the root is built, so a stored root.name overrides the name from the
        // settings.
        load();
    }

    public Vector getSites()
    {
        return sites;
    }

    public boolean isValidName(String name)
    {
        // Rejected names are null, blank, the root's name, or a name a site already uses. For
        // example, with sites "a" and "b", "a" fails and "c" passes. The comparison is exact and
        // untrimmed, so " a" passes.
        if (name == null || name.trim().length() == 0 || name.equals(root.getName()))
        {
            return false;
        }
        return indexOf(name) < 0;
    }

    /**
     * The site at index is renamed, and an index outside sites throws from Vector.get. Keeping the
     * current name fails, because that name is already in use. Nothing is saved here.
     */
    public void renameSite(SiteNode site, int index, String newName) throws Exception
    {
        if (!isValidName(newName))
        {
            throw new IllegalArgumentException(newName);
        }
        ((SiteNode) sites.get(index)).setName(newName);
    }

    public void renameRoot(String newName) throws Exception
    {
        // The root's new name is neither checked nor saved here.
        root.setName(newName);
    }

    /**
     * Returns the first site whose server key equals the given one. A null key never matches.
     */
    public SiteNode findSite(String serverKey)
    {
        for (int i = 0; i < sites.size(); i++)
        {
            SiteNode site = (SiteNode) sites.get(i);
            if (serverKey != null && serverKey.equals(site.getServerKey()))
            {
                return site;
            }
        }
        return null;
    }

    public boolean hasRoot()
    {
        return true;
    }

    public SiteNode getRoot()
    {
        return root;
    }

    /**
     * Exact, case-sensitive match, giving the first index or -1.
     */
    private int indexOf(String name)
    {
        for (int i = 0; i < sites.size(); i++)
        {
            if (name.equals(((SiteNode) sites.get(i)).getName()))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Synchronized, so concurrent saves on this store write the file one at a time.
     */
    public synchronized void save() throws IOException
    {
        Properties store = new Properties();
        if (root.getName() != null)
        {
            store.setProperty("root.name", root.getName());
        }
        store.setProperty("sites", Integer.toString(sites.size()));
        for (int i = 0; i < sites.size(); i++)
        {
            SiteNode site = (SiteNode) sites.get(i);
            for (Field field : storedFields())
            {
                try
                {
                    Object value = field.get(site);
                    // Null fields are left out, so on load they keep the value a fresh SiteNode
                    // gives them.
                    if (value != null)
                    {
                        // For example, index 1 and field f give the key site.1.f.
                        store.setProperty("site." + i + "." + field.getName(), value.toString());
                    }
                }
                catch (IllegalAccessException e)
                {
                    // Wrapped as unchecked, so save only declares IOException.
                    throw new IllegalStateException(e);
                }
            }
        }
        // Opening the stream empties any existing file. The finally block closes it even when
        // store throws.
        OutputStream out = new FileOutputStream(file);
        try
        {
            store.store(out, null);
        }
        finally
        {
            out.close();
        }
    }

    private void load()
    {
        // Without a file there are no sites, and the root keeps its name from the settings.
        if (!file.isFile())
        {
            return;
        }
        Properties store = new Properties();
        try
        {
            InputStream in = new FileInputStream(file);
            try
            {
                store.load(in);
            }
            finally
            {
                in.close();
            }
            if (store.getProperty("root.name") != null)
            {
                root.setName(store.getProperty("root.name"));
            }
            // A missing count reads as 0. A non-number throws, which the catch below handles, and
            // no sites are loaded.
            int count = Integer.parseInt(store.getProperty("sites", "0"));
            for (int i = 0; i < count; i++)
            {
                // A fresh node per index, so keys that are absent keep the node's defaults.
                SiteNode site = new SiteNode();
                for (Field field : storedFields())
                {
                    String value = store.getProperty("site." + i + "." + field.getName());
                    if (value == null)
                    {
                        continue;
                    }
                    // Each value is converted by field type: an int is parsed, a boolean is true
                    // only for "true" ignoring case, and a String is stored as is.
                    if (field.getType() == int.class)
                    {
                        field.setInt(site, Integer.parseInt(value));
                    }
                    else if (field.getType() == boolean.class)
                    {
                        field.setBoolean(site, Boolean.valueOf(value).booleanValue());
                    }
                    else
                    {
                        field.set(site, value);
                    }
                }
                // A site is added only after all its fields are set. A half-read site is never
                // kept.
                sites.add(site);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only fields declared on SiteNode itself are found, not inherited ones. The order of
     * getDeclaredFields doesn't matter, because every key carries its field's name.
     */
    private static Vector<Field> storedFields()
    {
        Vector<Field> fields = new Vector<Field>();
        for (Field field : SiteNode.class.getDeclaredFields())
        {
            Class type = field.getType();
            if (!Modifier.isStatic(field.getModifiers())
                    && (type == String.class || type == int.class || type == boolean.class))
            {
                // setAccessible lets private fields be read in save and written in load.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
