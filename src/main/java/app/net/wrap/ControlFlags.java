/*
 * Holds only a public static boolean, with no behaviour of its own.
 */
package app.net.wrap;

/** Flow flag of the connection wrapper (always false). */
public class ControlFlags {
    public static boolean alternate;
}
