/*
 * Value object for the type fact, with four shared constants for the types the listing parser
 * recognizes.
 */
package com.elrorio.inet.cookie;

/** The type fact of a fact line. */
public class CookieAttribute {

    /** A file. */
    public static final CookieAttribute ATTR_A = new CookieAttribute("", "file");
    /** The listed directory itself. */
    public static final CookieAttribute ATTR_B = new CookieAttribute("", "cdir");
    /** The parent of the listed directory. */
    public static final CookieAttribute ATTR_C = new CookieAttribute("", "pdir");
    /** A directory. */
    public static final CookieAttribute ATTR_D = new CookieAttribute("", "dir");

    /**
     * toEntry compares attributes by identity, so only the shared constants mark an entry as a
     * directory. A new instance with the same value does not.
     */
    private final String key;
    private final String value;

    public CookieAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
