/*
 * Presents one WebDAV URL as a java.io.File so a Swing file chooser can browse it. The constructor
 * opens a WebdavResource for the endpoint and keeps the shared root URL; exists and isDirectory
 * query that resource, and getName appends a slash to collections. getParentFile builds a new
 * RemoteFile from a copy of the root URL, with the parent path and the root's credentials, and
 * returns null at the root when debugFlag is 0.
 */
package remote.fileview;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavFile;
import org.apache.webdav.lib.WebdavResource;

import java.io.File;
import java.io.IOException;

/**
 *  Remote file abstraction.
 *
 *  
 */
class RemoteFile extends WebdavFile {
    /**
     * Root of the browsed tree, passed unchanged to every file built from this one so isRoot and
     * getParentFile can compare against it and copy it.
     */
    protected HttpURL rootUrl = null;
    protected WebdavResource session = null;

    public RemoteFile(HttpURL endpoint, HttpURL rootUrl) throws
            URIException, IOException {
        super(endpoint);
        // Each file holds its own resource for its endpoint, and exists and isDirectory ask it
        // rather than the view's session.
        this.session = new WebdavResource(endpoint);
        this.rootUrl = rootUrl;
    }

    public String getName() {
        String result = null;
        result = super.getName();
        // Directory "docs" is shown as "docs/".
        if (isDirectory()) {
            result = result + "/";
        }
        return result;
    }

    public boolean isRoot() {
        try {
            // Case is ignored, so "/Dav/" matches a root of "/dav/"; any exception, such as a null
            // path, reports false.
            return this.rootUrl.getPath().equalsIgnoreCase(this.session.getHttpURL().
                    getPath());
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public String getParent() {
        try {
            // With debugFlag 0, returning null at the root makes getParentFile return null, so
            // callers cannot climb above it.
            if (RemoteFileSystemView.debugFlag == 0 && isRoot()) {
                return null;
            }
            String sessionPath = this.session.getHttpURL().getPath();
            int lastSeparator = sessionPath.lastIndexOf('/',
                    sessionPath.length() - 2);
            int length = lastSeparator + 1;
            String result = sessionPath.substring(0, length);
            return super.getParent();
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public File getParentFile() {
        try {
            String parent = getParent();
            if (parent == null) {
                return null;
            }
            // The URL class of the root is kept, so an HTTPS root yields an HTTPS parent; the path
            // is then replaced and the root's user and password copied so the new file can open
            // its own resource.
            HttpURL parentUrl = this.rootUrl instanceof HttpsURL ?
                    new HttpsURL(this.rootUrl.getRawURI()) : new HttpURL(this.rootUrl.getRawURI());
            parentUrl.setPath(parent);
            parentUrl.setUserinfo(this.rootUrl.getUser(), this.rootUrl.getPassword());
            return new RemoteFile(parentUrl, this.rootUrl);
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public boolean exists() {
        return this.session.exists();
    }

    public boolean isDirectory() {
        return this.session.isCollection();
    }
}
