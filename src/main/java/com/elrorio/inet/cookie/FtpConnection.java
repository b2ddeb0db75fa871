package com.elrorio.inet.cookie;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;

import com.elrorio.util.Strings;
import com.elrorio.filewalk.DebugFlags;
import com.elrorio.util.filter.DefaultNameFilter;
import com.elrorio.util.filter.MaskFilterFactory;
import com.elrorio.util.filter.NameFilter;
import com.elrorio.util.filter.NameFilterFactory;

/**
 * FTP client connection. Commands and replies travel over a control channel,
 * file contents and listings over a separate data channel.
 */
public class FtpConnection extends FtpSessionBase {

    private static final String lineSeparator;

    private static final ListingParser listParser;
    private static final NameFilterFactory filterFactory;

    private boolean passive = true;
    private String response = "";
    private int transferMode = 2;
    private int timeout = 0;
    private int portMin = 0;
    private int portMax = 0;
    private Channel control;
    private Channel data;
    private BufferedReader reader;
    private BufferedWriter writer;
    private String overrideHost;
    private String workingDirectory;
    private boolean connectFirst = true;
    private String hostFormat = null;
    private boolean extendedPassive = false;
    private boolean sizeRequired = false;
    private boolean secureMode = false;

    private static final String[] messages;

    static {
        lineSeparator = decode("");

        String[] strings = new String[59];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
        strings[15] = decode("");
        strings[16] = decode("");
        strings[17] = decode("");
        strings[18] = decode("");
        strings[19] = decode("");
        strings[20] = decode("");
        strings[21] = decode("");
        strings[22] = decode("");
        strings[23] = decode("");
        strings[24] = decode("");
        strings[25] = decode("");
        strings[26] = decode("");
        strings[27] = decode("");
        strings[28] = decode("");
        strings[29] = decode("");
        strings[30] = decode("");
        strings[31] = decode("");
        strings[32] = decode("");
        strings[33] = decode("");
        strings[34] = decode("");
        strings[35] = decode("");
        strings[36] = decode("");
        strings[37] = decode("");
        strings[38] = decode("");
        strings[39] = decode("");
        strings[40] = decode("");
        strings[41] = decode("");
        strings[42] = decode("");
        strings[43] = decode("");
        strings[44] = decode("");
        strings[45] = decode("");
        strings[46] = decode("");
        strings[47] = decode("");
        strings[48] = decode("");
        strings[49] = decode("");
        strings[50] = decode("");
        strings[51] = decode("");
        strings[52] = decode("");
        strings[53] = decode("");
        strings[54] = decode("");
        strings[55] = decode("");
        strings[56] = decode("");
        strings[57] = decode("");
        strings[58] = decode("");
        messages = strings;

        listParser = new DefaultListingParser();
        filterFactory = new MaskFilterFactory();
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs an <code>FtpConnection</code> instance.
     */
    public FtpConnection() {
        port = 21;
        control = new SocketChannel();
        data = new SocketChannel();
    }

    /**
     * Constructs an <code>FtpConnection</code> instance.
     *
     * @param control The control channel.
     * @param data    The data channel.
     */
    public FtpConnection(Channel control, Channel data) {
        port = 21;
        this.control = control;
        this.data = data;
    }

    /**
     * Returns a text string containing the most recent server response.
     *
     * @return The server response.
     */
    public String getResponse() {
        return response;
    }

    /**
     * Connects to the server and logs in, dropping any existing connection first.
     */
    @Override
    public synchronized void connect() throws ListingException {
        connect(true);
    }

    /**
     * Drops any existing connection, connects the control channel and reads the
     * greeting.
     *
     * @param login <code>true</code> to log in once connected.
     */
    @Override
    public synchronized void connect(boolean login) throws ListingException {

        overrideHost = null;

        if (checkReady()) {
            closeSession();
        }

        if (proxy == null) {
            control.connect(host, port, connectTimeout, readTimeout);
        } else {
            control.connect(host, port, connectTimeout, readTimeout, proxy, proxyUser,
                    proxyPassword, proxyPort, proxyType);
        }

        fire(new ConnectedEvent(this, host));

        openStreams();
        readReplyOrFail();

        if (isPreliminaryReply()) {
            readReplyOrFail();
        }

        if (login) {
            detectServerType();
        }

        try {
            workingDirectory = getWorkingDirectory();
        } catch (Exception e) {
        }

        if (secureMode) {
            enableDataProtection();
        } else {
            data.setSecure(false);
        }
    }

    /**
     * Logs in, picks a listing parser from the server type if none is set yet,
     * and sends the setup command.
     */
    @Override
    public synchronized void detectServerType() throws ListingException {

        login();

        ListingParser parser = sink.getParser();
        if (parser == null) {
            try {
                String serverType = sendCommand(messages[2]);

                StringTokenizer st = new StringTokenizer(serverType);
                st.nextToken();

                String token = st.nextToken();

                if (token.equalsIgnoreCase(messages[43])) {
                    sink.setParser(new UnixListingParser());
                } else if (token.equalsIgnoreCase(messages[42])) {
                    sink.setParser(new FtpListingParser());
                } else if (token.equalsIgnoreCase(messages[44])) {
                    sink.setParser(new WindowsListingParser());
                } else if (token.equalsIgnoreCase(messages[45])) {
                    sink.setParser(new NetwareListingParser());
                } else {
                    sink.setParser(new UnixListingParser());
                }
            } catch (Exception e) {
                sink.setParser(new UnixListingParser());
            }
        }

        sendCommandAndAwait(messages[11]);

    }

    /**
     * Closes the data channel and, if open, the control channel.
     */
    @Override
    public synchronized void closeSession() {
        if (data.isOpen()) {
            data.close();
        }

        if (!control.isOpen()) {
            return;
        }

        closeControlChannel();
        fire(new DataClosedEvent(this, host));
    }

    /**
     * Checks whether or not this connection is ready to send commands to and
     * receive responses from an FTP server.
     *
     * @return <code>true</code> if this connection is ready, otherwise
     *         <code>false</code>.
     */
    @Override
    public synchronized boolean checkReady() {
        boolean isOpen = control.isOpen();
        boolean isReady = false;

        if (isOpen) {
            try {
                ping();
                isReady = true;
            } catch (ListingException e) {
                isReady = e.getMessage().startsWith("");
            }
        }

        if (isOpen && isReady == false) {
            fire(new SessionEvent(sink, host));
        }

        return isOpen && isReady;
    }

    /**
     * Sends an unmodified raw command to an FTP server.
     *
     * @param command A text string containing the command to send.
     * @return A text string containing the most recent server response.
     */
    @Override
    public synchronized String sendRaw(String command) throws ListingException {
        send(command);
        readReply();

        if (isPreliminaryReply()) {
            readReply();
        }

        return response;
    }

    /**
     * Sends a command to an FTP server.
     *
     * @param command A text string containing the command to send.
     * @return A text string containing the most recent server response.
     */
    @Override
    public synchronized String sendCommand(String command) throws ListingException {
        sendCommandAndAwait(command);

        if (isPreliminaryReply()) {
            readReplyOrFail();
        }

        return response;
    }

    /**
     * Checks whether or not the specified feature is listed by the server.
     *
     * @param command A text string containing the command whose support is to be
     *                checked.
     * @return <code>true</code> if support is found, otherwise <code>false</code>.
     */
    @Override
    public boolean isFeatureSupported(String command) {
        command = command.trim();

        try {
            Vector features = getFeatures();

            for (int i = 0; i < features.size(); i++) {
                String feature = ((String) features.elementAt(i)).trim();

                if (feature.startsWith(command)) {
                    return true;
                }
            }
            return false;
        } catch (ListingException e) {
            return false;
        }
    }

    /**
     * Opens a stream for uploading data to a file on an FTP server.
     *
     * @param target A text string containing target file name and path.
     * @param append <code>true</code> to append to the target file,
     *               <code>false</code> to overwrite it.
     * @param offset The offset, in bytes, at which to begin writing data.
     * @return An open stream for sending data to the server.
     */
    @Override
    public synchronized OutputStream openUploadStream(String target, boolean append,
                                                      long offset) throws ListingException {

        DebugFlags.checkNotNull(target, messages[5]);

        if (offset > 0) {
            sendRequest(messages[7] + offset);
            sendCommandAndAwait(messages[19] + target);
        } else {
            sendRequest((append ? messages[20] : messages[19]) + target);
        }

        return new FtpOutputStream(this, data);
    }

    /**
     * Uploads a stream to a remote FTP server.
     *
     * @param source The data to upload.
     * @param dest   A text string containing the destination file name and path.
     * @return The name of the stored file.
     */
    @Override
    public synchronized String upload(InputStream source, String dest) throws ListingException {
        return transfer(source, dest, false, 0L, 0L, true);
    }

    private synchronized String baseName(String name) {
        int begin = name.length() - 1;

        while (begin > 0 && name.charAt(begin - 1) != '/') {
            begin--;
        }

        return name.substring(begin, name.length());
    }

    // Picks the token of the reply that contains the destination's base name, or the last token.
    private synchronized String findMatchingToken(String response, String dest) {
        String destStr = "";

        if (dest != null && response != null) {
            dest = baseName(dest);
            StringTokenizer st = new StringTokenizer(response);

            while (st.hasMoreElements()) {
                String token = (String) st.nextElement();

                if (token.indexOf(dest) != -1) {
                    destStr = token;
                    break;
                }
            }

            if (destStr.equals("")) {
                st = new StringTokenizer(response);

                while (st.hasMoreElements()) {
                    destStr = (String) st.nextElement();
                }
            }
        } else if (dest == null && response != null) {
            StringTokenizer st = new StringTokenizer(response);

            while (st.hasMoreElements()) {
                destStr = (String) st.nextElement();
            }
        }

        if (destStr.endsWith("")) {
            destStr = destStr.substring(0, destStr.length() - 1);
        }

        return destStr;
    }

    /**
     * Uploads a section of a stream to a remote FTP server.
     *
     * @param source The data to upload.
     * @param dest   A text string containing the destination file name and path.
     * @param append <code>true</code> to append to the destination file.
     * @param offset Number of bytes of the source to skip, and the remote offset
     *               to resume at when positive.
     * @param length Expected total length, passed on in progress events.
     * @param unique <code>true</code> to let the server pick a unique name.
     * @return The name of the stored file when <code>unique</code> is set,
     *         otherwise an empty string.
     */
    @Override
    public synchronized String transfer(InputStream source, String dest, boolean append,
                                        long offset, long length, boolean unique) throws ListingException {

        String storedName = "";

        skipTo(source, offset);

        if (binaryMode) {
            enforceBinaryMode();
        }

        try {
            if (unique) {
                if (dest != null) {
                    sendRequest(messages[18] + dest);
                } else {
                    sendRequest(messages[21]);
                }

                storedName = findMatchingToken(response, dest);
            } else {
                if (offset > 0) {
                    sendRequest(messages[7] + offset);
                    sendCommandAndAwait(messages[19] + dest);
                } else {
                    sendRequest((append ? messages[20] : messages[19]) + dest);
                }
            }

            OutputStream out = data.getOutputStream();
            long start = System.currentTimeMillis();
            long bytesRead = copyStream(source, out, 0, offset, length);
            long duration = System.currentTimeMillis() - start;

            if (dest != null) {
                fire(new FileEvent(sink, dest, workingDirectory, bytesRead, duration));
            } else {
                fire(new FileEvent(sink, storedName, workingDirectory, bytesRead, duration));
            }
        } finally {
            data.close();

            if (isPreliminaryReply()) {
                readReply();
            }
        }

        return storedName;
    }

    /**
     * Opens a stream for downloading a file from an FTP server.
     *
     * @param source The source file name and path.
     * @param offset Remote file offset, in bytes, at which data transfer will
     *               begin when positive.
     * @return An open stream for reading data from the server.
     */
    @Override
    public synchronized InputStream openDownloadStream(String source, long offset)
            throws ListingException {

        DebugFlags.checkNotNull(source, messages[5]);

        if (offset > 0) {
            sendRequest(messages[7] + offset);
            sendCommandAndAwait(messages[6] + source);
        } else {
            sendRequest(messages[6] + source);
        }

        return new FtpInputStream(this, data);
    }

    /**
     * Downloads a remote file.
     *
     * @param dest   The stream the file contents are written to.
     * @param source The file to be downloaded.
     * @param offset Remote file offset, in bytes, at which data transfer will
     *               begin when positive.
     */
    @Override
    public synchronized void download(OutputStream dest, String source, long offset)
            throws ListingException {

        long size = -1;

        try {
            size = getSize(source);
        } catch (ListingException e) {
            if (sizeRequired) {
                throw e;
            }
        }

        if (binaryMode) {
            enforceBinaryMode();
        }

        try {
            if (offset > 0) {
                sendRequest(messages[7] + offset);
                sendCommandAndAwait(messages[6] + source);
            } else {
                sendRequest(messages[6] + source);
            }

            InputStream in = data.getInputStream();
            long start = System.currentTimeMillis();
            long bytesRead = copyStream(in, dest, 1, offset, size);
            long duration = System.currentTimeMillis() - start;

            fire(new TransferEvent(sink, source, workingDirectory, bytesRead, duration));
        } finally {
            data.close();

            if (isPreliminaryReply()) {
                readReplyOrFail();
            }
        }
    }

    /**
     * Gets the size of a remote file.
     *
     * @param source The file to be checked.
     * @return The size of <code>source</code> in bytes.
     */
    @Override
    public synchronized long getSize(String source) throws ListingException {

        sendCommandAndAwait(messages[4] + source);

        StringTokenizer st = new StringTokenizer(response);
        st.nextToken();

        String sizeStr = st.nextToken();
        long available = -1;

        try {
            available = Long.parseLong(sizeStr);
        } catch (NumberFormatException e) {
            throw new ListingException(messages[3] + sizeStr);
        }

        return available;
    }

    /**
     * Gets the date and time a remote file was last modified.
     *
     * @param source A string containing the file name and path.
     * @return The modification time reported by the server.
     */
    @Override
    public synchronized Date getModifiedDate(String source) throws ListingException {

        sendCommandAndAwait(messages[35] + source);

        StringTokenizer st = new StringTokenizer(response);
        st.nextToken();

        String timeStr = st.nextToken();

        SimpleDateFormat sdf = new SimpleDateFormat(messages[33]);
        TimeZone tz = TimeZone.getTimeZone(messages[34]);
        sdf.setTimeZone(tz);
        Date date;

        try {
            date = sdf.parse(timeStr);
        } catch (ParseException pe) {
            throw new ListingException(messages[40] + timeStr);
        }

        return date;
    }

    /**
     * Sets the modification time of a remote file.
     *
     * @param dest    A string containing the remote file name and path.
     * @param modTime The time to set.
     */
    @Override
    public synchronized void setModifiedTime(String dest, Date modTime) throws ListingException {

        SimpleDateFormat sdf = new SimpleDateFormat(messages[33]);
        sdf.setTimeZone(TimeZone.getTimeZone(messages[34]));
        String modTimeStr = sdf.format(modTime);

        sendCommandAndAwait(messages[51] + modTimeStr + " " + dest);
    }

    /**
     * Sets the creation time of a remote file.
     *
     * @param dest         A string containing the remote file name and path.
     * @param creationTime The time to set.
     */
    @Override
    public synchronized void setCreationTime(String dest, Date creationTime) throws ListingException {

        SimpleDateFormat sdf = new SimpleDateFormat(messages[33]);
        sdf.setTimeZone(TimeZone.getTimeZone(messages[34]));
        String timeStr = sdf.format(creationTime);

        sendCommandAndAwait(messages[41] + timeStr + " " + dest);
    }

    /**
     * Sets the modification time of a remote file, formatted in the configured
     * time zone.
     *
     * @param dest    A string containing the remote file name and path.
     * @param modTime The time to set.
     */
    @Override
    public synchronized void setTimestamp(String dest, Date modTime) throws ListingException {

        TimeZone gmt = TimeZone.getTimeZone(messages[34]);
        SimpleDateFormat sdf = new SimpleDateFormat(messages[33]);
        sdf.setTimeZone(gmt);
        String modTimeStr = sdf.format(modTime);

        sendCommandAndAwait(messages[35] + modTimeStr + " " + dest);
    }

    /**
     * Deletes a file from an FTP server.
     *
     * @param target A text string containing target file name and path.
     */
    @Override
    public synchronized void deleteFile(String target) throws ListingException {
        sendCommandAndAwait(messages[56] + target);
        fire(new DeleteEvent(this, target, workingDirectory));
    }

    /**
     * Renames a file on an FTP server.
     *
     * @param source A string containing the current file name and path.
     * @param dest   A string containing the new file name and path.
     */
    @Override
    public synchronized void rename(String source, String dest) throws ListingException {
        sendCommandAndAwait(messages[27] + source);
        sendCommandAndAwait(messages[28] + dest);
        fire(new ConnectEvent(this, source, dest, workingDirectory));
    }

    /**
     * Reads a directory listing as raw text.
     *
     * @param mask A text string used to limit the listing; may be
     *             <code>null</code>.
     * @return The listing, one line per entry.
     */
    @Override
    public synchronized String readText(String mask) throws ListingException {

        String text;

        if (mask == null) {
            mask = "";
        }

        String command = messages[9] + (mask.length() > 0 ? " " + mask : "");
        StringBuffer textBuf = new StringBuffer();

        try {
            sendRequest(command);
            InputStream input = data.getInputStream();
            BufferedReader br = new BufferedReader(wrapReader(input));
            String line = null;

            while ((line = br.readLine()) != null) {
                textBuf.append(line).append(lineSeparator);
            }

            text = textBuf.toString();
        } catch (IOException e) {
            throw new ListingException(e.getMessage(), e);
        } finally {
            data.close();

            if (isPreliminaryReply()) {
                readReply();
            }
        }

        return text;
    }

    /**
     * Reads a directory listing and parses it with the session's listing parser.
     *
     * @param mask A text string used to limit the listing; may be
     *             <code>null</code>.
     * @return The parsed entries.
     */
    @Override
    public synchronized Vector listEntries(String mask) throws ListingException {

        Vector entries;

        if (mask == null) {
            mask = "";
        }

        String command = messages[9] + (mask.length() > 0 ? " " + mask : "");

        try {
            sendRequest(command);
            InputStream input = data.getInputStream();
            BufferedReader br = new BufferedReader(wrapReader(input));
            ListingParser parser = sink.getParser();

            entries = new Vector();

            for (Enumeration e = parser.parseListing(br); e.hasMoreElements(); ) {
                entries.addElement(e.nextElement());
            }

            fire(new EntriesEvent(sink, entries.elements()));
        } catch (IOException e) {
            throw new ListingException(e.getMessage(), e);
        } finally {
            data.close();

            if (isPreliminaryReply()) {
                readReply();
            }
        }

        return entries;
    }

    /**
     * Returns the entry describing the given path.
     *
     * @param path The path to look up.
     * @return A <code>FileEntry</code> for the specified path.
     */
    @Override
    public synchronized FileEntry getFileInfo(String path) throws ListingException {

        FileInfoParser parser = new FileInfoParser();
        parser.setPath(path);
        parser.setSession(new SessionWrapper(this));

        return parser.build();

    }

    /**
     * Lists a path with the default listing parser, keeping only the entries
     * whose names match the mask.
     *
     * @param path The file or directory to be listed.
     * @param mask A filter pattern; if empty every entry is kept.
     * @return The matching entries.
     */
    @Override
    public synchronized Vector listFiltered(String path, String mask) throws ListingException {

        Vector entries;
        NameFilter filter = createFilter(mask);

        try {
            sendRequest(messages[38] + path);

            InputStream input = data.getInputStream();
            BufferedReader br = new BufferedReader(wrapReader(input));

            entries = new Vector();

            for (Enumeration e = listParser.parseListing(br); e.hasMoreElements(); ) {
                FileEntry entry = (FileEntry) e.nextElement();

                if (filter.accept(entry.getName())) {
                    entries.addElement(entry);
                }
            }

            fire(new EntriesEvent(sink, entries.elements()));
        } catch (IOException e) {
            throw new ListingException(e.getMessage(), e);
        } finally {
            data.close();

            if (isPreliminaryReply()) {
                readReply();
            }
        }

        return entries;
    }

    /**
     * Lists a path with the default listing parser.
     *
     * @param path The file or directory to be listed.
     * @return The parsed entries.
     */
    @Override
    public Vector list(String path) throws ListingException {
        return listFiltered(path, null);
    }

    @Override
    public synchronized Vector getFeatures() throws ListingException {

        FeatureParser parser = new FeatureParser();
        parser.setSession(new SessionWrapper(this));
        return new Vector<>(Arrays.asList(parser.build()));

    }

    /**
     * Reads the names in a directory.
     *
     * @param mask A text string used to limit the listing; may be
     *             <code>null</code>.
     * @return One element per line of the listing.
     */
    @Override
    public synchronized Vector listNames(String mask) throws ListingException {

        if (mask == null) {
            mask = "";
        }

        String command = messages[30] + (mask.length() > 0 ? " " + mask : "");
        Vector entryVector;

        try {
            sendRequest(command);
            InputStream input = data.getInputStream();
            BufferedReader br = new BufferedReader(wrapReader(input));
            String line = null;
            entryVector = new Vector();

            while ((line = br.readLine()) != null) {
                entryVector.addElement(line);
            }
        } catch (IOException e) {
            throw new ListingException(e.getMessage(), e);
        } finally {
            data.close();

            if (isPreliminaryReply()) {
                readReply();
            }
        }

        return entryVector;
    }

    /**
     * Sends a command and returns the text between the first and the last
     * delimiter of the reply.
     */
    @Override
    public synchronized String getWorkingDirectory() throws ListingException {
        sendCommandAndAwait(messages[31]);

        try {
            int beginIndex = response.indexOf("") + 1;
            int endIndex = response.lastIndexOf("");
            return response.substring(beginIndex, endIndex);
        } catch (Exception e) {
            throw new ListingException(messages[32], e);
        }
    }

    /**
     * Changes the current working directory.
     *
     * @param dir The desired working directory.
     */
    @Override
    public synchronized void changeDirectory(String dir) throws ListingException {

        sendCommandAndAwait(messages[58] + dir);
        workingDirectory = getWorkingDirectory();
        fire(new DirectoryEvent(this, workingDirectory));

    }

    @Override
    public synchronized void changeToParentDirectory() throws ListingException {

        sendCommandAndAwait(messages[14]);
        workingDirectory = getWorkingDirectory();
        fire(new DirectoryEvent(this, workingDirectory));

    }

    /**
     * When set, a failed size lookup aborts a download.
     *
     * @see #isSizeRequired
     */
    @Override
    public synchronized void setSizeRequired(boolean required) {
        this.sizeRequired = required;
    }

    /**
     * @see #setSizeRequired
     */
    @Override
    public synchronized boolean isSizeRequired() {
        return sizeRequired;
    }

    /**
     * Creates a new directory on an FTP server.
     *
     * @param target A text string containing the destination path.
     */
    @Override
    public synchronized void makeDirectory(String target) throws ListingException {
        sendCommandAndAwait(messages[10] + target);
        fire(new MakeDirectoryEvent(this, target, workingDirectory));
    }

    /**
     * Sets the transfer type on the server.
     *
     * @param command     The type passed to the server.
     * @param sendOptions <code>true</code> to hand <code>command</code> to
     *                    <code>sendOpts</code> instead.
     */
    @Override
    public synchronized void setTransferType(String command, boolean sendOptions)
            throws ListingException {

        if (sendOptions) {
            sendOpts(command);
            return;
        }

        sendCommandAndAwait(messages[17] + command);
        fire(new TypeEvent(this, command, workingDirectory));
    }

    /**
     * Gets the FTP server type.
     *
     * @return The server's reply without its code.
     */
    @Override
    public synchronized String getServerType() throws ListingException {
        sendCommandAndAwait(messages[2]);

        return response.substring(response.indexOf(" ")).trim();
    }

    @Override
    public synchronized String ping() throws ListingException {
        sendCommandAndAwait(messages[39]);

        return response;
    }

    /**
     * Gets the file transfer mode; 0 while binary mode is set.
     *
     * @return An integer representing the transfer mode.
     */
    @Override
    public synchronized int getTransferMode() {
        return (binaryMode) ? 0 : transferMode;
    }

    /**
     * Enables or disables extended passive mode.
     *
     * @param extended The desired extended passive mode setting.
     */
    @Override
    public synchronized void setExtendedPassive(boolean extended) {
        extendedPassive = extended;
    }

    /**
     * @see #setExtendedPassive
     */
    @Override
    public synchronized boolean isExtendedPassive() {
        return extendedPassive;
    }

    /**
     * Sets the file transfer mode (0, 1 or 2); the server is told only when the
     * mode changes to 1 or 2.
     *
     * @param mode The desired file transfer mode.
     */
    @Override
    public synchronized void setTransferMode(int mode) throws ListingException {

        switch (mode) {
            case 0:
                break;
            case 1:
                if (transferMode != 1) {
                    sendCommandAndAwait(messages[12]);
                }
                break;
            case 2:
                if (transferMode != 2) {
                    sendCommandAndAwait(messages[11]);
                }
                break;
            default:
                throw new ListingException(messages[13] + mode);
        }

        transferMode = mode;
    }

    // Chooses the transfer mode from the MIME type of the current source.
    private synchronized void enforceBinaryMode() throws ListingException {
        String contentType = new MimetypesFileTypeMap().getContentType(source);

        try {
            boolean isText = (new MimeType(contentType).getPrimaryType()).equals(messages[25]);
            if (isText && transferMode == 2) {
                setTransferMode(1);
            } else if (isText == false && transferMode != 2) {
                setTransferMode(2);
            }
        } catch (Exception e) {
            throw new ListingException(messages[26], e);
        }
    }

    @Override
    public synchronized boolean isPassive() {
        return passive;
    }

    @Override
    public synchronized void setPassive(boolean passive) {
        this.passive = passive;
    }

    /**
     * Sets the size of the buffer (in bytes) for outgoing data sockets.
     *
     * @param size The desired buffer size.
     */
    @Override
    public synchronized void setSendBufferSize(int size) {
        data.setSendBufferSize(size);
    }


    /**
     * Sets the size of the buffer (in bytes) for incoming data sockets.
     *
     * @param size The desired buffer size.
     */
    @Override
    public synchronized void setReceiveBufferSize(int size) {
        data.setReceiveBufferSize(size);
    }

    /**
     * Sets the host used in place of the address sent in data connection replies.
     */
    @Override
    public synchronized void setHostFormat(String hostFormat) throws ListingException {
        if (isValidHostFormat(hostFormat)) {
            this.hostFormat = hostFormat;
        } else {
            throw new ListingException(messages[0]);
        }

    }

    @Override
    public synchronized void setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
    }

    /**
     * @see #setSecureMode
     */
    @Override
    public synchronized boolean isSecureMode() {
        return secureMode;
    }

    @Override
    public synchronized int getReplyCode() {
        try {
            return Integer.parseInt(response.substring(0, 3));
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public synchronized int getTimeout() {
        return timeout;
    }

    @Override
    public synchronized void setConnectFirst(boolean connectFirst) {
        this.connectFirst = connectFirst;
    }

    @Override
    public synchronized boolean isConnectFirst() {
        return connectFirst;
    }

    @Override
    public synchronized void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public synchronized int getPortMin() {
        return portMin;
    }

    @Override
    public synchronized int getPortMax() {
        return portMax;
    }

    @Override
    public synchronized void setPortMin(int minPort) {
        if (portMax != 0 && minPort > portMax) {
            throw new IllegalArgumentException(messages[8]);
        }

        portMin = minPort;
    }

    @Override
    public synchronized void setPortMax(int maxPort) {
        if (maxPort < portMin) {
            throw new IllegalArgumentException(messages[36]);
        }

        portMax = maxPort;
    }

    private synchronized void login() throws ListingException {

        sendCommandAndAwait(messages[50] + user);

        int replyCode;

        try {
            replyCode = getReplyCode();
        } catch (Exception e) {
            throw new ListingException(messages[47] + response);
        }

        if (replyCode != 230) {
            if (password != null) {
                sendCommandAndAwait(messages[48] + password);
            }
        }

        if (account != null) {
            sendCommandAndAwait(messages[49] + account);
        }
    }

    @Override
    public synchronized void sendNamedCommand(String command, String operand)
            throws ListingException {

        StringBuffer sb = new StringBuffer();
        sb.append(messages[23]).append(command).append(messages[22]).append("").append(operand).append("");
        sendCommandAndAwait(sb.toString());
    }

    private void closeControlChannel() {
        try {
            sendCommandAndAwait(messages[57]);
        } catch (Exception e) {
        }

        control.close();
        reader = null;
        writer = null;
    }

    public void send(String command) throws ListingException {

        checkConnected();
        fire(new CommandEvent(sink, command));

        try {
            writer.write(command + lineSeparator);
            writer.flush();

            trace(command);
        } catch (IOException e) {
            throw new TransportException(e.getMessage(), e);
        }
    }

    private void sendCommandAndAwait(String command) throws ListingException {
        send(command);
        readReplyOrFail();
    }

    private void enableDataProtection() throws ListingException {

        if (isFeatureSupported(messages[24])) {
            send(messages[24]);
            readReply();
            data.setSecure(true);
            return;
        }

        data.setSecure(false);
    }

    private void readReplyOrFail() throws ListingException {
        readReply();
        if (isFatalReply()) {
            throw new ListingException(response);
        }
    }


    @Override
    public void readReply() throws ListingException {
        response = "";
        String line = null;

        StringBuffer strBuf = new StringBuffer();

        try {
            line = reader.readLine();

            // skip blank lines ahead of the reply
            if (line != null && line.trim().equals("")) {
                do {
                    line = reader.readLine();
                } while (line != null && line.equals(""));
            }

            trace(line);

            if (line != null) {
                strBuf.append(line).append(lineSeparator);
            }

            if (isMultilineReply(line)) {
                readMultilineReply(strBuf);
            }
        } catch (IOException ioe) {
            throw new TransportException(ioe.getMessage(), ioe);
        }

        response = strBuf.toString();
        fire(new PathEvent(sink, response));
    }

    private void openStreams() throws ListingException {
        try {
            InputStream is = control.getInputStream();
            OutputStream os = control.getOutputStream();

            if (charset != null) {
                reader = new BufferedReader(new InputStreamReader(is, charset));
                writer = new BufferedWriter(new OutputStreamWriter(os, charset));
            } else {
                reader = new BufferedReader(new InputStreamReader(is));
                writer = new BufferedWriter(new OutputStreamWriter(os));
            }
        } catch (UnsupportedEncodingException uee) {
            throw new ListingException(uee.getMessage(), uee);
        }
    }

    // action is 0 for uploads and 1 for downloads; returns offset plus bytes written
    private long copyStream(InputStream source, OutputStream target, int action, long offset,
                            long length) throws ListingException {

        BufferedInputStream in = new BufferedInputStream(source);
        BufferedOutputStream out = new BufferedOutputStream(target);

        long bytesRead = 0;

        try {
            if (transferMode == 2) {
                bytesRead = copyBuffered(in, out, action, offset, length);
            } else {
                bytesRead = copyWithLineTranslation(in, out, action, offset, length);
            }
        } catch (IOException ioe) {
            throw new ListingException(ioe.getMessage(), ioe);
        }

        return bytesRead;
    }

    private long copyBuffered(BufferedInputStream input, BufferedOutputStream output, int action,
                              long offset, long length) throws IOException {

        int count = 0;
        byte[] buffer = new byte[bufferSize];

        while ((count = input.read(buffer)) != -1) {
            if (cancelled) {
                return offset;
            }

            output.write(buffer, 0, count);
            output.flush();
            offset += count;

            if (shouldReport()) {
                fire(new ProgressEvent(sink, source, target, action, offset, length));
            }
        }

        return offset;
    }

    // Converts line endings between the local and the network form and converts
    // the remaining bytes between the local and remote charsets.
    private long copyWithLineTranslation(BufferedInputStream input, BufferedOutputStream output,
                                         int action, long offset, long length) throws IOException, ListingException {

        String lineSep = System.getProperties().getProperty(messages[1]);
        byte[] fromBytes;
        byte[] toBytes;

        if (action == 0) {
            fromBytes = lineSep.getBytes();
            toBytes = lineSeparator.getBytes();
        } else {
            fromBytes = lineSeparator.getBytes();
            toBytes = lineSep.getBytes();
        }

        int matchIndex = 0;
        int count;
        long nextOffset = offset + bufferSize;
        byte[] byteBuf = new byte[bufferSize];

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        while ((count = input.read(byteBuf)) != -1) {
            if (cancelled) {
                break;
            }

            for (int i = 0; i < count; i++) {
                if (byteBuf[i] == fromBytes[matchIndex]) {
                    matchIndex++;

                    if (matchIndex == fromBytes.length) {
                        baos.write(toBytes);
                        offset += toBytes.length;
                        matchIndex = 0;
                    }
                    continue;
                }

                if (matchIndex > 0) {
                    baos.write(fromBytes, 0, matchIndex);
                    offset += matchIndex;
                    matchIndex = 0;
                } else if (action == 0) {
                    byteBuf[i] = (byte) convertCharset(byteBuf[i], localCharset(), remoteCharset());
                } else {
                    byteBuf[i] = (byte) convertCharset(byteBuf[i], remoteCharset(), localCharset());
                }

                baos.write(byteBuf[i]);
                offset++;
            }

            if (offset < nextOffset) {
                continue;
            }

            output.write(baos.toByteArray());
            output.flush();
            baos.reset();

            if (shouldReport()) {
                fire(new ProgressEvent(sink, source, target, action, offset, length));
                nextOffset = offset + bufferSize;
            }
        }

        byte[] rest = baos.toByteArray();

        if (rest != null && rest.length > 0) {
            output.write(rest);
            baos.reset();
        }

        output.flush();
        fire(new ProgressEvent(sink, source, target, action, offset, length));

        return offset;
    }

    public InputStream getDataInputStream() throws ListingException {
        return data.getInputStream();
    }

    /**
     * Opens the data connection and sends the command. If the server refuses
     * the first setup command, falls back to the active mode setup.
     */
    public void sendRequest(String command) throws ListingException {
        if (passive) {

            try {
                sendPassiveCommand();
            } catch (ListingException e) {
                passive = false;
                sendRequest(command);
            }

            if (passive) {
                String[] addrs = parseAddressReply(response);
                String hostIpAddr = ((SocketChannel) control).getSocket().getInetAddress().getHostAddress();

                if (!connectFirst) {
                    sendCommandAndAwait(command);
                }

                try {
                    if (proxy == null) {
                        data.connect(overrideHost != null ? overrideHost : joinAddress(addrs),
                                getDataPort(addrs), connectTimeout, readTimeout);
                    } else {
                        data.connect(overrideHost != null ? overrideHost : joinAddress(addrs),
                                getDataPort(addrs), connectTimeout, readTimeout, proxy, proxyUser,
                                proxyPassword, proxyPort, proxyType);
                    }

                    if (connectFirst) {
                        sendCommandAndAwait(command);
                    }
                } catch (Exception e) {
                    // retry with the control connection's host when the reply named another one
                    if (!hostIpAddr.equals(joinAddress(addrs))) {
                        overrideHost = hostIpAddr;
                        trace(messages[55] + joinAddress(addrs) + messages[54] + hostIpAddr);
                        data.connect(hostIpAddr, getDataPort(addrs), connectTimeout, readTimeout);

                        if (connectFirst) {
                            sendCommandAndAwait(command);
                        }
                    } else {
                        throw new ListingException(messages[55] + joinAddress(addrs), e);
                    }
                }
            }
        } else {
            data.bind(portMin, portMax, connectTimeout);
            sendCommandAndAwait(messages[53] + formatLocalAddress());
            sendCommandAndAwait(command);

            data.listen(connectTimeout, readTimeout);
        }
    }

    public void closeDataChannel() {
        data.close();
    }

    private String joinAddress(String[] addrs) {
        return addrs[0] + "" + addrs[1] + "" + addrs[2] + "" + addrs[3];
    }

    private String[] tokensToArray(StringTokenizer tokenizer) {
        String[] retStrArr = new String[tokenizer.countTokens()];

        int k = 0;

        while (tokenizer.hasMoreTokens()) {
            retStrArr[k++] = tokenizer.nextToken();
        }

        return retStrArr;
    }

    private boolean isValidHostFormat(String hostFormat) {
        boolean isValid = false;
        int count = new StringTokenizer(hostFormat.substring(0, hostFormat.length()), "").countTokens();

        if (count == 4) {
            isValid = true;
        }

        return isValid;
    }

    private int getDataPort(String[] addrs) {
        if (!extendedPassive) {
            return Integer.parseInt(addrs[4]) * 256 + Integer.parseInt(addrs[5]);
        }

        return Integer.parseInt(addrs[4]);
    }

    private String[] parseAddressReply(String text) throws ListingException {
        if (extendedPassive) {
            return parseExtendedPassiveReply(text);
        }

        if (Strings.isNotEmpty(hostFormat)) {
            return parseHostFormatReply(text);
        }

        int beginIndex = text.indexOf("");
        StringTokenizer st = null;

        if (beginIndex == -1) {
            st = new StringTokenizer(extractSecondToken(text), "");
        } else {
            int endIndex = text.indexOf("", beginIndex);
            st = new StringTokenizer(text.substring(beginIndex + 1, endIndex), "");
        }

        int numTokens = st.countTokens();

        if (numTokens < 6) {
            throw new ListingException(messages[52]);
        }

        String[] retStrArr = new String[numTokens];

        for (int i = 0; i < retStrArr.length; i++) {
            retStrArr[i] = st.nextToken();
        }

        return retStrArr;
    }

    // Takes the host from the configured host format and the port from the reply.
    private String[] parseHostFormatReply(String text) throws ListingException {
        if (isValidHostFormat(hostFormat)) {
            StringTokenizer hostParts = new StringTokenizer(hostFormat.substring(0, hostFormat.length()), "");

            int beginIndex = text.indexOf("");
            int endIndex = text.indexOf("");
            String[] passiveArr = tokensToArray(
                    new StringTokenizer(text.substring(beginIndex + 1, endIndex), ""));

            int numTokens = hostParts.countTokens();
            String[] tempStrArr = new String[numTokens + 2];
            int i = 0;

            for (; i < numTokens; i++) {
                tempStrArr[i] = hostParts.nextToken();
            }

            tempStrArr[i] = passiveArr[passiveArr.length - 2];
            tempStrArr[i + 1] = passiveArr[passiveArr.length - 1];

            return tempStrArr;
        }

        throw new ListingException(messages[0]);
    }

    // Takes the host from the control connection and the port from the reply.
    private String[] parseExtendedPassiveReply(String text) throws ListingException {
        int delimIndex = 0;
        int endIndex;
        int markerIndex = text.indexOf("");

        if (markerIndex != -1) {
            delimIndex = text.indexOf("");
            endIndex = text.indexOf("");
        } else {
            markerIndex = text.indexOf("");

            if (markerIndex == -1) {
                throw new ListingException(messages[29]);
            }

            delimIndex = text.indexOf("");
            endIndex = text.length();
        }

        String portString = text.substring(delimIndex + 1, endIndex);
        String token = new StringTokenizer(portString.substring(0, portString.length()), "").nextToken();

        String hostAddr = ((SocketChannel) control).getSocket().getInetAddress().getHostAddress();
        StringTokenizer hostParts = new StringTokenizer(hostAddr.substring(0, hostAddr.length()), "");

        int numTokens = hostParts.countTokens();
        String[] tempStrArr = new String[numTokens + 1];

        int i = 0;

        for (; i < numTokens; i++) {
            tempStrArr[i] = hostParts.nextToken();
        }

        tempStrArr[i] = token;

        return tempStrArr;
    }

    private String extractSecondToken(String response) throws ListingException {
        StringTokenizer st = new StringTokenizer(response, " ");

        String result;

        if (st.countTokens() == 2) {
            st.nextToken();
            result = st.nextToken();
        } else {
            throw new ListingException(messages[46]);
        }

        return result;
    }

    private String formatLocalAddress() throws ListingException {
        byte[] addr = null;

        try {
            addr = (getLocalHost() != null)
                    ? InetAddress.getByName(getLocalHost()).getAddress()
                    : ((SocketChannel) control).getSocket().getLocalAddress().getAddress();
        } catch (Exception e) {
            throw new ListingException(e.getMessage(), e);
        }

        String addrStr = "";

        for (int i = 0; i < addr.length; i++) {
            addrStr = addrStr + (addr[i] & 0xFF) + "";
        }

        int port = ((SocketChannel) data).getServerSocket().getLocalPort();

        return addrStr + Integer.toString((port >> 8) & 0xFF) + ""
                + Integer.toString((port & 0xFF));
    }

    private void checkConnected() throws ListingException {
        if (!control.isOpen()) {
            throw new ListingException(messages[37]);
        }
    }

    private boolean isMultilineReply(String line) {
        boolean multiline = false;

        if (line == null) {
            return multiline;
        }

        if (line.length() > 3) {
            multiline = (line.charAt(3) == '-');
        }

        return multiline;
    }

    private void readMultilineReply(StringBuffer resultBuf) throws IOException {
        String begin = resultBuf.toString().substring(0, 3);
        String end = begin + " ";
        String line = null;

        while ((line = reader.readLine()) != null) {
            trace(line);
            resultBuf.append(line).append(lineSeparator);

            if (line.startsWith(end)) {
                break;
            }
        }
    }

    private boolean isPreliminaryReply() {
        return response.startsWith("");
    }

    private void sendPassiveCommand() throws ListingException {
        if (!extendedPassive) {
            sendCommandAndAwait(messages[16]);
        } else {
            sendCommandAndAwait(messages[15]);
        }
    }

    private boolean isFatalReply() {
        return response.startsWith("") || response.startsWith("");
    }

    private int convertCharset(int data, String source, String target) throws IOException {
        if (source == null || target == null) {
            return data;
        }

        if (source.length() == 0 || target.length() == 0 || source.equalsIgnoreCase(target)) {
            return data;
        }

        byte[] byteArr = new byte[1];
        byteArr[0] = (byte) data;
        String charConvert = new String(byteArr, source);

        byteArr = charConvert.getBytes(target);
        return byteArr[0];
    }

    private NameFilter createFilter(String filterPattern) throws ListingException {
        NameFilter filter = null;
        try {
            if (Strings.isNotEmpty(filterPattern)) {
                filter = filterFactory.create(filterPattern);
            } else {
                filter = new DefaultNameFilter();
            }
        } catch (Exception ex) {
            throw new ListingException(ex.getMessage(), ex);
        }
        return filter;
    }
}
