package app.storage;

import app.net.endpoint.EndpointView;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.IOException;

public abstract class AbstractFileCache extends FileCache {


    /** whether the header handling before sending is enabled. */
    private boolean enabled = false;

    private static final Log log2;
    static Class loaderClass2;
    private static final String[] cacheTexts = (new String[] { decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")) });

    public AbstractFileCache() {
    }
    public AbstractFileCache(String url) {
        super(url);
    }
    public AbstractFileCache(String url, String directory) {
        super(url, directory);
    }
    public AbstractFileCache(String url, String directory, String name) {
        super(url, directory, name);
    }



    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true if the header should be set before sending.
     */
    protected abstract boolean shouldSetHeader();

    /**
     * Before sending: sets or removes the header.
     */
    protected void addRequestHeaders(HttpState state, EndpointView view) throws IOException, HttpException {
        boolean debug = debugMode;
        log2.debug(cacheTexts[2]);
        super.addRequestHeaders(state, view);
        boolean exists = getAttribute(cacheTexts[1]) != null;
        boolean remove = isEnabled();
        if (!debug) {
            if (remove && isHttp11() && shouldSetHeader()) {
                if (!exists) {
                    setAttribute(cacheTexts[1], cacheTexts[0]);
                }
                return;
            }
            remove = exists;
        }
        if (remove)
            removeHeader(cacheTexts[1]);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        if (loaderClass2 == null) {
            loaderClass2 = loadClass(decodeString(prepareChars("")));
        }
        log2 = LogFactory.getLog(loaderClass2);
    }

    /** First step of decoding a string constant. */
    private static char[] prepareChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) (c[0] ^ 42);
        return c;
    }

    /** Second step of decoding a string constant. */
    private static String decodeString(char[] c_) {
        char[] c = c_;
        for (int i_ = 0, len = c.length; i_ < len; i_++) {
            int key;
            switch (i_ % 5) {
                case 0: key = 110; break;
                case 1: key = 64; break;
                case 2: key = 73; break;
                case 3: key = 62; break;
                default: key = 42; break;
            }
            c[i_] = (char) (c[i_] ^ key);
        }
        return (new String(c)).intern();
    }
}
