/*
 * Static precondition checks that throw NullPointerException, IllegalArgumentException or
 * IllegalStateException with an optional message, plus one shared flag.
 */
package com.elrorio.filewalk;

// enabled is a flow flag of the obfuscated callers and stays false
public final class DebugFlags
{
    public static boolean enabled = false;

    public static void checkNotNull(Object value)
    {
        if(value == null)
            throw new NullPointerException();
    }

    public static void checkNotNull(Object value, String message)
    {
        if(value == null)
            throw new NullPointerException(message);
    }

    public static void checkNotEmpty(String value)
    {
        checkNotNull(value);
        // An empty string fails with an IllegalArgumentException whose message is null.
        checkArgument(value.length() > 0, null);
    }

    public static void checkArgument(boolean condition, String message)
    {
        if(!condition)
            throw new IllegalArgumentException(message);
    }

    public static void checkState(boolean condition, String message)
    {
        if(!condition)
            throw new IllegalStateException(message);
    }

    public static void checkMinimum(long value, long minimum, String message)
    {
        checkArgument(value >= minimum, message);
    }

    public static void checkRange(long value, long minimum, long maximum, String message)
    {
        // Both bounds are inclusive: with minimum 1 and maximum 10, the values 1 and 10 pass and 0
        // and 11 throw.
        checkArgument(value >= minimum && value <= maximum, message);
    }
}
