/*
 * Mutable holder for one decoded fact line. The entry name is fixed at construction, and every
 * other fact stays null until it is set. DefaultListingParser.toEntry reads the name, the type
 * attribute, maxAge as the entry's size and expires as its modification time. Facts that have no
 * field go into an ordered extension map.
 */
package com.elrorio.inet.cookie;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** One fact line of a machine-readable listing: the entry's name and its facts. */
public class Cookie {

    private final String value;
    /**
     * Boxed, so a missing size stays null and toEntry then leaves the entry's size unset.
     */
    private Long maxAge;
    private Date expires;
    private Date date;
    private CookieAttribute attribute;
    private String path;
    private CookieFlags flags;
    private String domain;
    private String secure;
    private String comment;
    /**
     * A LinkedHashMap keeps extensions in the order they were added; adding a key again replaces
     * its value but keeps its first position.
     */
    private final Map extensions = new LinkedHashMap();

    public Cookie(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Long getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(Long maxAge) {
        this.maxAge = maxAge;
    }

    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public CookieAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(CookieAttribute attribute) {
        this.attribute = attribute;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public CookieFlags getFlags() {
        return flags;
    }

    public void setFlags(CookieFlags flags) {
        this.flags = flags;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getSecure() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** The facts this class has no field for. */
    public Map getExtensions() {
        // Returns the live map rather than a copy, so changes made through it show up in this
        // object.
        return extensions;
    }

    public void addExtension(String key, String value) {
        extensions.put(key, value);
    }
}
