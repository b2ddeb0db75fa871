/*
 * Declares one setter that may reject a malformed URL.
 */
package app.net.server.endpoint;

import java.net.MalformedURLException;

/** A method that is built from a whole URL. */
public interface UrlSource {
    void setUrl(String url) throws MalformedURLException;
}
