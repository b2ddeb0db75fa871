package app.storage;

import app.net.endpoint.EndpointView;
import app.net.endpoint.ParseException2;
import app.net.endpoint.Request;
import app.net.server.logging.Log;
import app.net.server.logging.LogFactory;

import java.io.IOException;

public abstract class AbstractFileCache extends FileCache {


    /** whether the header handling after a download is enabled. */
    private boolean enabled = false;

    private static final Log log2;
    static Class loaderClass2;
    private static final String[] cacheTexts = (new String[] { sc(xc("")),
            sc(xc("")), sc(xc("")) });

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

    public void setEnabled(boolean enabled_) {
        this.enabled = enabled_;
    }

    /**
     * Returns true if the header should be set after a download.
     */
    protected abstract boolean shouldDelete();

    /**
     * After download: sets or removes the header.
     */
    protected void afterDownload(Request request, EndpointView view) throws IOException, ParseException2 {
        boolean debug = debugMode;
        log2.debug(cacheTexts[2]);
        super.afterDownload(request, view);
        boolean exists = getHeader(cacheTexts[1]) != null;
        boolean remove = isEnabled();
        if (!debug) {
            if (remove && isAvailable() && shouldDelete()) {
                if (!exists) {
                    setHeader(cacheTexts[1], cacheTexts[0]);
                }
                return;
            }
            remove = exists;
        }
        if (remove)
            removeHeader(cacheTexts[1]);
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static {
        if (loaderClass2 == null) {
            loaderClass2 = loadClass(sc(xc("")));
        }
        log2 = LogFactory.getLog(loaderClass2);
    }

    /** First step of decoding a string constant. */
    private static char[] xc(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) (c[0] ^ 42);
        return c;
    }

    /** Second step of decoding a string constant. */
    private static String sc(char[] c_) {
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
