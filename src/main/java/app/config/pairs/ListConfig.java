/*
 * Holds only a public static int, with no behaviour of its own.
 */
package app.config.pairs;

/** Flow flag of the list readers and the move/copy element (always 0). */
public class ListConfig {
    public static int flowMode;
}
