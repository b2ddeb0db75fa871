/*
 * Declares no behaviour; matchers extend it and share its static flag.
 */
package app.auth;

/** Base of the matchers; also holds their flow flag (always false). */
public abstract class FlagBase implements Matcher {
    public static boolean enabled;
}
