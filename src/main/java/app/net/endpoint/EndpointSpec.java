/*
 * Parses a URI string through httpclient's URI and gives its scheme as the connection type.
 */
package app.net.endpoint;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

public class EndpointSpec extends URI {
    public EndpointSpec(String uri) throws URIException {
        super(uri);
    }

    public String getConnectionType() throws URIException {
        return getScheme();
    }
}
