/*
 * Declares read access to a finished exchange's body, method, status, reason, headers and status
 * line.
 */
package app.net.endpoint;

import java.io.InputStream;

/** A finished HTTP exchange, as DelegatingHttpConnection reads it. */
public interface HttpResponse {
    InputStream getBody();

    String getRequestMethod();

    int getStatusCode();

    String getReasonPhrase();

    PathLocator[] getHeaders();

    Object getStatusLine();
}
