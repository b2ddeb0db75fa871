/*
 * Holds the settings of an FTP session (host, login, proxy, timeouts, charset, buffer size and the
 * names used for progress) and leaves the protocol work to subclasses through abstract members.
 * Event visitors are kept in one shared list, and fire notifies them from a copy, so adding a
 * visitor during dispatch does not disturb it. Helpers skip the part of an upload source already
 * on the server, decode with the session charset and throttle progress reports. The RemoteEndpoint
 * methods are routed to the abstract members, for instance isConnected to checkReady and
 * issueCommand to sendCommand.
 */
package com.elrorio.inet.cookie;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/** Settings, listeners and helpers of an FTP session, and its RemoteEndpoint view. */
public abstract class FtpSessionBase implements RemoteEndpoint {

    protected String host;
    protected int port;
    protected String proxy;
    protected int proxyPort;
    protected int proxyType;
    protected String proxyUser;
    protected String proxyPassword;
    protected int connectTimeout;
    protected int readTimeout;
    protected String user;
    protected String password;
    protected String account;
    /**
     * Null means wrapReader decodes with the platform default, and remoteCharset then returns null
     * as well.
     */
    protected String charset;
    protected int bufferSize = 8192;
    /**
     * Volatile so that a value set from one thread is seen by code reading it on another.
     */
    protected volatile boolean cancelled;
    protected boolean binaryMode;
    protected String source;
    protected String target;
    protected FtpSessionBase sink = this;

    private ListingParser parser;
    private PrintStream log;
    /**
     * Time in milliseconds of the last report shouldReport allowed; it starts at zero, so the
     * first call returns true.
     */
    private long lastReport;
    /**
     * Guarded by this object's lock; fire only ever walks a clone of it.
     */
    private Vector visitors = new Vector();

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /** A type of 1 is an HTTP proxy, any other a SOCKS proxy. */
    public void setProxy(String host, int port, int type, String user, String password) {
        proxy = host;
        proxyPort = port;
        proxyType = type;
        proxyUser = user;
        proxyPassword = password;
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    /** The names for progress events; the source's type picks the mode when binaryMode is set. */
    public void setFiles(String source, String target) {
        this.source = source;
        this.target = target;
    }

    protected String getLocalHost() {
        return null;
    }

    public void setLogStream(PrintStream log) {
        this.log = log;
    }

    public ListingParser getParser() {
        return parser;
    }

    public void setParser(ListingParser parser) {
        this.parser = parser;
    }

    /**
     * Synchronized on the same lock fire takes while cloning the list.
     */
    public synchronized void addEventVisitor(EventVisitor visitor) {
        visitors.addElement(visitor);
    }

    protected void fire(Event event) {
        Vector copy;
        synchronized (this) {
            // Cloning under the lock and dispatching outside it means a visitor can add visitors
            // or take its time without holding up addEventVisitor, and the loop never sees the
            // list change.
            copy = (Vector) visitors.clone();
        }
        for (Enumeration e = copy.elements(); e.hasMoreElements(); ) {
            // Each event's accept chooses which of the visitor's handle methods runs.
            event.accept((EventVisitor) e.nextElement());
        }
    }

    protected void trace(String line) {
        // Without a log stream, tracing does nothing.
        if (log != null) {
            log.println(line);
        }
    }

    // Skips the part of an upload source that the server already holds.
    protected void skipTo(InputStream in, long offset) throws ListingException {
        try {
            // skip may move fewer bytes than asked, so it loops until the whole offset is used up.
            while (offset > 0) {
                long skipped = in.skip(offset);
                // A skip of zero is ambiguous, so one byte is read: end of stream ends the method
                // quietly with the rest unskipped, otherwise that byte counts as skipped. Example:
                // offset 5, skip gives 3, then 0; read returns a byte, offset drops to 1, and the
                // next pass finishes it.
                if (skipped <= 0) {
                    if (in.read() < 0) {
                        return;
                    }
                    skipped = 1;
                }
                offset -= skipped;
            }
        } catch (IOException e) {
            // I/O failures surface as ListingException, like every other failure of the session.
            throw new ListingException(e.getMessage(), e);
        }
    }

    protected Reader wrapReader(InputStream in) throws ListingException {
        try {
            // Without a charset the reader uses the platform default; an unknown charset name
            // fails here and is rethrown as ListingException.
            return (charset != null) ? new InputStreamReader(in, charset) : new InputStreamReader(in);
        } catch (UnsupportedEncodingException e) {
            throw new ListingException(e.getMessage(), e);
        }
    }

    // Sends an options command as given.
    protected void sendOpts(String options) throws ListingException {
        // Goes through sendCommand, so it gets whatever reply handling the subclass gives that
        // method.
        sendCommand(options);
    }

    // True at most every quarter second, so that progress events stay few.
    protected boolean shouldReport() {
        long now = System.currentTimeMillis();
        // Example: after a report at time t, calls at t+100 and t+249 return false; one at t+250
        // returns true and moves the mark to t+250.
        if (now - lastReport < 250) {
            return false;
        }
        lastReport = now;
        return true;
    }

    protected String localCharset() {
        // The JVM's default charset, the same one wrapReader falls back on when no charset is set.
        return Charset.defaultCharset().name();
    }

    protected String remoteCharset() {
        // Null when no charset has been set.
        return charset;
    }

    // RemoteEndpoint: the session's members under the names the copy uses.

    @Override
    public boolean isConnected() {
        return checkReady();
    }

    @Override
    public String getDirectory() throws ListingException {
        return getWorkingDirectory();
    }

    @Override
    public void setDirectory(String directory) throws ListingException {
        changeDirectory(directory);
    }

    @Override
    public Enumeration getDirectoryListing() throws ListingException {
        // The enumeration walks a Vector that listEntries has already filled, using a null mask.
        return listEntries(null).elements();
    }

    @Override
    public String issueCommand(String command) throws ListingException {
        return sendCommand(command);
    }

    /**
     * The members below are the subclass's work; sendOpts and the RemoteEndpoint methods above
     * depend on checkReady, getWorkingDirectory, changeDirectory, listEntries and sendCommand.
     */
    public abstract void connect(boolean login) throws ListingException;

    public abstract void detectServerType() throws ListingException;

    public abstract void closeSession();

    public abstract boolean checkReady();

    public abstract String sendRaw(String command) throws ListingException;

    public abstract String sendCommand(String command) throws ListingException;

    public abstract boolean isFeatureSupported(String command);

    public abstract OutputStream openUploadStream(String target, boolean append, long offset)
            throws ListingException;

    public abstract String upload(InputStream source, String dest) throws ListingException;

    public abstract String transfer(InputStream source, String dest, boolean append, long offset,
                                    long length, boolean unique) throws ListingException;

    public abstract InputStream openDownloadStream(String source, long offset) throws ListingException;

    public abstract void download(OutputStream dest, String source, long offset) throws ListingException;

    public abstract long getSize(String source) throws ListingException;

    public abstract Date getModifiedDate(String source) throws ListingException;

    public abstract void setModifiedTime(String dest, Date modTime) throws ListingException;

    public abstract void setCreationTime(String dest, Date creationTime) throws ListingException;

    public abstract void setTimestamp(String dest, Date modTime) throws ListingException;

    public abstract void deleteFile(String target) throws ListingException;

    public abstract void rename(String source, String dest) throws ListingException;

    public abstract String readText(String mask) throws ListingException;

    public abstract Vector listEntries(String mask) throws ListingException;

    public abstract FileEntry getFileInfo(String path) throws ListingException;

    public abstract Vector listFiltered(String path, String mask) throws ListingException;

    public abstract Vector list(String path) throws ListingException;

    public abstract Vector getFeatures() throws ListingException;

    public abstract Vector listNames(String mask) throws ListingException;

    public abstract String getWorkingDirectory() throws ListingException;

    public abstract void changeDirectory(String dir) throws ListingException;

    public abstract void changeToParentDirectory() throws ListingException;

    public abstract void setSizeRequired(boolean required);

    public abstract boolean isSizeRequired();

    public abstract void setTransferType(String command, boolean sendOptions) throws ListingException;

    public abstract String getServerType() throws ListingException;

    public abstract String ping() throws ListingException;

    public abstract int getTransferMode();

    public abstract void setExtendedPassive(boolean extended);

    public abstract boolean isExtendedPassive();

    public abstract void setTransferMode(int mode) throws ListingException;

    public abstract boolean isPassive();

    public abstract void setPassive(boolean passive);

    public abstract void setSendBufferSize(int size);

    public abstract void setReceiveBufferSize(int size);

    public abstract void setHostFormat(String hostFormat) throws ListingException;

    public abstract void setSecureMode(boolean secureMode);

    public abstract boolean isSecureMode();

    public abstract int getReplyCode();

    public abstract int getTimeout();

    public abstract void setConnectFirst(boolean connectFirst);

    public abstract boolean isConnectFirst();

    public abstract void setTimeout(int timeout);

    public abstract int getPortMin();

    public abstract int getPortMax();

    public abstract void setPortMin(int minPort);

    public abstract void setPortMax(int maxPort);

    public abstract void sendNamedCommand(String command, String operand) throws ListingException;

    public abstract void readReply() throws ListingException;
}
