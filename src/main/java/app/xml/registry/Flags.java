/*
 * Holds only a public static boolean, with no behaviour of its own.
 */
package app.xml.registry;

/** Flow flag of the element registry (always false). */
public class Flags {
    public static boolean skipLookup;
}
