/*
 * Wraps the start parameter table and reads typed values from it, falling back to defaults where a
 * key is missing or malformed. The constructor registers the object with the AppContext, so the
 * context can reach these settings as soon as they are built. The Hashtable is kept by reference,
 * not copied, so setDirectory writes into the same table the caller passed in.
 */
package com.elrorio.ftpapplet;

import java.util.Hashtable;

/**
 * Typed view of the start parameters (the applet's parameter table).
 */
public class FilterSettings
{
    private final Hashtable parameters;
    private final TrustStore trustStore = new TrustStore();

    public FilterSettings(AppContext context, Hashtable parameters)
    {
        this.parameters = parameters;
        // Both fields are already assigned here, because field initialisers run before the
        // constructor body, so the context receives a usable object.
        context.setFilterSettings(this);
    }

    /**
     * Any stored value is turned into a string with toString, and a missing key gives null.
     */
    public String get(String key)
    {
        Object value = parameters.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A null value removes the key, so a later get returns null rather than a stale value.
     */
    private void set(String key, String value)
    {
        if (value == null)
        {
            parameters.remove(key);
        }
        else
        {
            parameters.put(key, value);
        }
    }

    /**
     * Surrounding whitespace is trimmed first. A missing key (NullPointerException from trim) and
     * a non-number (NumberFormatException) both give the default. For example, " 2121 " gives 2121
     * and "abc" gives defaultValue.
     */
    private int getInt(String key, int defaultValue)
    {
        try
        {
            return Integer.parseInt(get(key).trim());
        }
        catch (RuntimeException e)
        {
            return defaultValue;
        }
    }

    /**
     * Only a missing key gives the default. Any present value other than "true", ignoring case,
     * reads as false, so "yes" gives false even when the default is true.
     */
    private boolean getBoolean(String key, boolean defaultValue)
    {
        String value = get(key);
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }

    public String getHost()
    {
        return get("host");
    }

    public int getPort()
    {
        // Without a usable "port" value the port is 21.
        return getInt("port", 21);
    }

    public String getUser()
    {
        return get("user");
    }

    public String getDirectory()
    {
        return get("directory");
    }

    public void setDirectory(String directory)
    {
        set("directory", directory);
    }

    /**
     * A missing suffix comes back as an empty string, so callers can append it without a null
     * check.
     */
    public String getDirectorySuffix()
    {
        String suffix = get("directorySuffix");
        return suffix == null ? "" : suffix;
    }

    public String getPassword()
    {
        return get("password");
    }

    public String getPath()
    {
        return get("path");
    }

    public String getLocalDirectory()
    {
        return get("localDirectory");
    }

    public String getRemoteDirectory()
    {
        return get("remoteDirectory");
    }

    public String getType()
    {
        return get("type");
    }

    public boolean isPassive()
    {
        // Passive mode is on unless the parameter is present and not "true".
        return getBoolean("passive", true);
    }

    /**
     * A proxy is used only when proxyHost is non-empty; the other proxy parameters alone don't
     * turn it on.
     */
    public boolean isUseProxy()
    {
        return getProxyHost() != null && getProxyHost().length() > 0;
    }

    public String getProxyHost()
    {
        return get("proxyHost");
    }

    public int getProxyPort()
    {
        // Without a usable "proxyPort" value the proxy port is 1080.
        return getInt("proxyPort", 1080);
    }

    public String getProxyType()
    {
        return get("proxyType");
    }

    public String getProxyUser()
    {
        return get("proxyUser");
    }

    public String getProxyPassword()
    {
        return get("proxyPassword");
    }

    public String getKeepAlive()
    {
        return get("keepAlive");
    }

    public String getPublicKeyAuth()
    {
        return get("publicKeyAuth");
    }

    public String getKeyFile()
    {
        return get("keyFile");
    }

    public String getKeyPassphrase()
    {
        return get("keyPassphrase");
    }

    public boolean isAutoReconnect()
    {
        // Reconnecting is off unless the parameter reads "true".
        return getBoolean("autoReconnect", false);
    }

    public String getFilter()
    {
        return get("filter");
    }

    public TrustStore getTrustStore()
    {
        return trustStore;
    }
}
