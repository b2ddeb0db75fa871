/*
 * Stands for the browse root: both constructors pass the same URL as endpoint and root, so isRoot
 * compares a path with itself.
 */
package remote.fileview;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.URIException;

import java.io.IOException;

/**
 *  Remote root file abstraction.
 *
 *  
 */
class RemoteRootFile extends RemoteFile {
    public RemoteRootFile(HttpURL endpoint) throws URIException,
            IOException {
        super(endpoint, endpoint);
    }

    /**
     * Only the directory's root URL is used, so the result is the root whatever directory is
     * given.
     */
    public RemoteRootFile(RemoteFile directory) throws URIException,
            IOException {
        super(directory.rootUrl, directory.rootUrl);
    }
}
