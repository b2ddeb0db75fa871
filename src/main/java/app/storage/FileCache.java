package app.storage;

import app.net.endpoint.ConfigFlags;
import app.net.endpoint.EndpointView;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

public class FileCache extends ConfigFlags {

    /** The directory to save the file cache in. */
    private String directory = FileCache.DIR;  //default directory

    /** The file itself. */
    private File file;

    /** The name of the file to store the content in. */
    private String fileName = null;

    /** whether the content should be cached to a file. */
    private boolean toFile = false;

    /** whether the response is ranged. */
    private boolean ranged = false;

    private long rangeStart = 0;

    private long rangeEnd = 0;

    private long rangeLength = 0;


    private static final String DIR;

    private static final String[] texts;

    private static final Log log;
    static Class loaderClass;

    public static boolean debugMode;

    static
    {
        DIR = decodeString(prepareChars(""));
        texts = new String[] { decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
                decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
                decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")) };
        if(loaderClass == null)
        {
            String className = decodeString(prepareChars(""));
            try
            {
                loaderClass = Class.forName(className);
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        log = LogFactory.getLog(loaderClass);
    }

    /**
     * Default constructor.
     */
    public FileCache() {
        setChanged(true);
    }

    public FileCache(String url) {
        super(url);
        log.debug(texts[2]);
        setChanged(true);
    }

    /** Constructor with a directory specified. */
    public FileCache(String url, String directory) {
        super(url);
        log.debug(texts[1]);
        setToFile(true);
        setDirectory(directory);
        setChanged(true);
    }

    /** Constructor with a directory specified. */
    public FileCache(String url, String directory, String name) {
        super(url);
        log.debug(texts[10]);
        setToFile(true);
        setDirectory(directory);
        setFileName(name);
        setChanged(true);
    }

    /**
     * Constructor with a file specified.
     */
    public FileCache(String url, File file) {
        this(url);
        log.debug(texts[9]);
        this.toFile = true;

        this.file = file;
        setChanged(true);
    }


    /**
     * Sets the file to cache the content in.
     */
    public void setFile(File file) {
        ensureMutable();
        this.file = file;
    }

    /**
     * Returns the file to cache the content in.
     */
    public File getFile() {
        return file;
    }


    /**
     * Returns a description of the kind of this endpoint.
     */
    public String getKind() {
        return texts[6];
    }

    ///////////////////////////////////////////////////////////////////
    // Setters and getters
    /**
     * Sets the directory to save the file in.
     */
    public void setDirectory(String directory) {
        ensureMutable();
        this.directory = directory;
        setToFile(true);

    }

    /**
     * Returns the directory to save the file in.
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Sets the name of the file to cache to.
     */
    public void setFileName(String name) {
        ensureMutable();
        this.fileName = name;
    }

    /**
     * Returns the name of the file to cache to.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Whether the content should be cached onto the disk or not.
     */
    public void setToFile(boolean toFile) {
        ensureMutable();
        this.toFile = toFile;
    }

    /**
     * Returns true if the content should be cached onto the disk.
     */
    public boolean isToFile() {
        return toFile;
    }

    ///////////////////////////////////////////////////////////////////
    // OVERRIDEN FROM SUPERCLASS

    /**
     * Resets the state of this endpoint.
     */
    public void reset() {
        log.debug(texts[8]);
        super.reset();
        file = null;
        setChanged(true);
    }

    /**
     * Download the data represented by this endpoint.
     */
    protected void download(HttpState state, EndpointView view) throws IOException, HttpException {
        boolean debug = debugMode;
        log.debug(texts[0]);

        super.download(state, view);
        if (toFile) {
            OutputStream fout = new FileOutputStream(resolveFile());
            InputStream in = getInputStream();
            try {
                byte[] b = new byte[10000];
                while (true) {
                    int len = in.read(b);
                    if (len <= 0) {
                        in.close();
                        if (!debug) {
                            fout.close();
                            setInputStream(new FileInputStream(resolveFile()));
                            return;
                        }
                    }
                    fout.write(b, 0, len);
                }
            } finally {
                in.close();
                fout.close();
            }
        }
    }

    /**
     * Resolve the defined dir/file into a File object.
     * If the file instance has already been set, it is returned.
     */
    private File resolveFile() {
        boolean debug = debugMode;
        if (!debug && file == null) {
            File dir = new File(directory);
            dir.deleteOnExit();
            dir.mkdirs();
            String filename = null;
            if (debug || fileName == null) {
                String urlString = URLEncoder.encode(getAddress());
                int length = urlString.length();
                if (length > 200) {
                    urlString = urlString.substring(length - 190, length);
                }
                String ts = "" + System.currentTimeMillis();
                filename = ts + "" + urlString + texts[7];
            } else {
                filename = fileName;
            }
            file = new File(directory, filename);
            file = new File(directory, filename);
            file.deleteOnExit();
        }
        return file;
    }

    /** sets whether writeRequestBody() treats the response of this
     *  file cache object as ranged.
     *  If set to false, the returned data is not considered
     *  as ranged data. the rangeStart, rangeEnd and rangeLength
     *  variables are not checked in this case.
     */
    public void setRanged(boolean ranged) {
        this.ranged = ranged;
    }

    /** sets the range values that will be used to create
     *  the range header (implicitly sets ranged to true).
     */
    public void setRange(long startByte,long endByte,long totalBytes) {
        this.ranged = true;
        this.rangeStart = startByte;
        this.rangeEnd = endByte;
        this.rangeLength = totalBytes;
    }

    /** returns true if the file cache will signal ranged data
     *  in the response.
     */
    public boolean isRanged() {
        return ranged;
    }

    /**
     * Write the body of the request,
     * or only the range header if the response is ranged.
     */
    protected void writeRequestBody(HttpState state, EndpointView view) throws IOException, HttpException {
        boolean debug = debugMode;
        log.debug(texts[4]);

        if (!debug && ranged) {

           StringBuffer buf = new StringBuffer(texts[5]);
           setResponseHeader(texts[3],
            buf.toString() + rangeStart + "" + rangeEnd + "/" + rangeLength);
           return;
       }

       super.writeRequestBody(state, view);
    }

    /** First step of decoding a string constant. */
    private static char[] prepareChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) (c[0] ^ 6);
        return c;
    }

    /** Second step of decoding a string constant. */
    private static String decodeString(char[] c_) {
        char[] c = c_;
        for (int i_ = 0, len = c.length; i_ < len; i_++) {
            int key;
            switch (i_ % 5) {
                case 0: key = 106; break;
                case 1: key = 6; break;
                case 2: key = 122; break;
                case 3: key = 89; break;
                default: key = 6; break;
            }
            c[i_] = (char) (c[i_] ^ key);
        }
        return (new String(c)).intern();
    }
}
