package app.net.endpoint;

/**
 * Holds the flow flags that the endpoint classes read (always 0).
 */
public class ConfigFlags {
    public static int flag;
    public static int mode;
}
