package app.net.server.endpoint.wrap;

/**
 * Splits a URL at its query.
 */
public class UrlUtil {
    private UrlUtil() {
    }

    /** The URL without its "?query". */
    public static String stripQuery(String url) {
        int mark = url.indexOf('?');
        return mark < 0 ? url : url.substring(0, mark);
    }

    /** The query after "?", or null when there is none. */
    public static String getQuery(String url) {
        int mark = url.indexOf('?');
        return mark < 0 ? null : url.substring(mark + 1);
    }
}
