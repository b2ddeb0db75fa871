/*
 * Splits at the first '?': for /a?b=1 stripQuery gives /a and getQuery gives b=1; with no '?', the
 * whole URL and null.
 */
package app.net.server.endpoint.wrap;

public class UrlUtil {
    public static String stripQuery(String url) {
        int mark = url.indexOf('?');
        return mark < 0 ? url : url.substring(0, mark);
    }

    public static String getQuery(String url) {
        int mark = url.indexOf('?');
        return mark < 0 ? null : url.substring(mark + 1);
    }
}
