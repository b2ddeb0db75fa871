package app.net.endpoint;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

/**
 * A parsed endpoint URI: host, port and the name of its connection type (the scheme).
 */
public class EndpointSpec extends URI {
    public EndpointSpec(String uri) throws URIException {
        super(uri);
    }

    public String getConnectionType() throws URIException {
        return getScheme();
    }
}
