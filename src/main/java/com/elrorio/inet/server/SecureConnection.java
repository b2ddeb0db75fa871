/*
 * Runs an FTP control session: connect() opens the socket, reads the greeting, upgrades to TLS
 * with AUTH TLS, logs in and sends PBSZ, PROT and TYPE I, and every later command goes through
 * sendCommand and readResponse on the shared reader and writer. Those two are replaced whenever
 * the socket changes, and most public methods are synchronized so one command and its reply never
 * interleave with another. Data connections come from openData, which builds a ServerConnector for
 * passive or active mode and returns the socket; getDirListing is one caller, reading and parsing
 * a LIST. All failures surface as ListingException.
 */
package com.elrorio.inet.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.elrorio.inet.cookie.ListingException;
import com.elrorio.inet.cookie.UnixListingParser;
import com.elrorio.inet.net.SocketConnector;

// An FTP client over explicit TLS; a ServerResponse, when set, decides on the server's certificate.
public class SecureConnection implements Connection
{
    /**
     * When set, replaces the host taken from PASV replies as the data connection address; null by
     * default.
     */
    String hostname;

    private final String host;
    private final int port;
    private final String user;
    private final String password;
    /**
     * Null means the platform default TLS context and no extra check in verify.
     */
    private ServerResponse response;
    /**
     * true uses PASV, false uses PORT with a local listener.
     */
    private boolean passive = true;
    /**
     * Sent with PROT at login and read by openData; 'P' makes data connections TLS.
     */
    private char protection = 'P';
    /**
     * 0 unless setTimeouts is called; handed on to the control socket and, through the static
     * accessors, to data sockets.
     */
    private int connectTimeout;
    private int readTimeout;
    private String proxyHost;
    private int proxyPort;
    private String proxyType;
    private String proxyUser;
    private String proxyPassword;
    /**
     * The current control socket, plain until connect swaps in the TLS socket; it is never reset
     * to null, so after disconnect isConnected relies on isClosed.
     */
    private Socket socket;
    private BufferedReader reader;
    private Writer writer;

    public SecureConnection(String host, int port, String user, String password)
    {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public void setServerResponse(ServerResponse response)
    {
        this.response = response;
    }

    public void setPassive(boolean passive)
    {
        this.passive = passive;
    }

    public void setTimeouts(int connectTimeout, int readTimeout)
    {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void setProxy(String host, int port, String type, String user, String password)
    {
        proxyHost = host;
        proxyPort = port;
        proxyType = type;
        proxyUser = user;
        proxyPassword = password;
    }

    public void log(String line)
    {
    }

    public int getTimeout()
    {
        return connectTimeout;
    }

    public boolean isConnected()
    {
        return socket != null && !socket.isClosed();
    }

    public synchronized void connect() throws ListingException
    {
        // Ends any earlier session first, so a second connect starts fresh.
        disconnect();
        try
        {
            SocketConnector connector = proxyHost == null ? new SocketConnector(host, port, connectTimeout)
                    : new SocketConnector(host, port, connectTimeout, proxyHost, proxyPort, proxyType, proxyUser,
                            proxyPassword);
            connector.setReadTimeout(readTimeout);
            open(connector.connect());
            // The greeting must be 2xx before TLS is requested.
            expect(readResponse(), '2');
            sendCommand("AUTH TLS");
            expect(readResponse(), '2');
            // autoClose true means closing the TLS socket also closes the plain one under it.
            SSLSocket tls = (SSLSocket) wrapSocket(this, socket, true);
            // The handshake runs here explicitly so verify can judge the session before any
            // credentials are sent.
            tls.startHandshake();
            verify(tls, response);
            // The reader and writer over the plain streams are dropped; from here all control
            // traffic goes through TLS.
            open(tls);
            sendCommand("USER " + user);
            // A 2xx answer to USER means already logged in; a 3xx such as 331 asks for the
            // password, and anything else fails.
            if(expect(readResponse(), '2', '3').startsWith("3"))
                issueCommand("PASS " + password);
            issueCommand("PBSZ 0");
            // Uses the stored level, so a level set by setDataProtection is sent again on
            // reconnect.
            issueCommand("PROT " + protection);
            issueCommand("TYPE I");
        }
        catch(IOException e)
        {
            // Either failure tears the half-open session down before reporting, so isConnected is
            // false afterwards.
            disconnect();
            throw new ListingException(e.getMessage(), e);
        }
        catch(ListingException e)
        {
            disconnect();
            throw e;
        }
    }

    public synchronized void disconnect()
    {
        // A second call, or one before connect, returns at once.
        if(!isConnected())
            return;
        try
        {
            sendCommand("QUIT");
            readResponse();
        }
        catch(ListingException e)
        {
            // closing anyway
        }
        try
        {
            socket.close();
        }
        catch(IOException e)
        {
            // already closed
        }
    }

    private void open(Socket s) throws IOException
    {
        socket = s;
        // UTF-8 for commands and replies alike, with a new reader and writer each time the socket
        // changes.
        reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
    }

    // Tells the response of the handshake and fails unless it accepts the session.
    public static void verify(SSLSocket tls, ServerResponse response) throws ListingException
    {
        // No response means every session passes; openData also calls this for TLS data sockets.
        if(response == null)
            return;
        response.handshakeCompleted(tls.getSession());
        if(!response.isAccepted())
        {
            try
            {
                // The refused socket is closed before the exception, so it is not left open.
                tls.close();
            }
            catch(IOException e)
            {
                // refused anyway
            }
            throw new ListingException("certificate not accepted: " + tls.getSession().getPeerHost());
        }
    }

    private static String expect(String reply, char... codes) throws ListingException
    {
        // Only the first character is tested: expect("331 Password required", '2', '3') returns
        // the reply, an empty reply always fails, and the exception message is the reply itself.
        for(char code : codes)
            if(reply.length() > 0 && reply.charAt(0) == code)
                return reply;
        throw new ListingException(reply);
    }

    public synchronized void sendCommand(String command) throws ListingException
    {
        if(!isConnected())
            throw new ListingException("not connected");
        try
        {
            // FTP commands end with CRLF, and flushing sends each one at once.
            writer.write(command + "\r\n");
            writer.flush();
        }
        catch(IOException e)
        {
            throw new ListingException(e.getMessage(), e);
        }
    }

    // the lines of a multi-line reply are joined with "\n"
    public synchronized String readResponse() throws ListingException
    {
        try
        {
            String line = reader.readLine();
            if(line == null)
                throw new ListingException("connection closed");
            StringBuilder reply = new StringBuilder(line);
            // A dash after the three-digit code opens a multi-line reply that runs to a line
            // starting with the same code and a space: "230-Welcome", "text", "230 Done" become
            // one string; lines shorter than four characters are single-line replies.
            if(line.length() > 3 && line.charAt(3) == '-')
            {
                String end = line.substring(0, 3) + " ";
                do
                {
                    line = reader.readLine();
                    // End of stream in the middle of a reply fails with the lines gathered so far
                    // as the message.
                    if(line == null)
                        throw new ListingException(reply.toString());
                    reply.append('\n').append(line);
                }
                while(!line.startsWith(end));
            }
            return reply.toString();
        }
        catch(IOException e)
        {
            throw new ListingException(e.getMessage(), e);
        }
    }

    public synchronized String issueCommand(String command) throws ListingException
    {
        sendCommand(command);
        // A 1xx preliminary reply is returned without waiting for the final one, which the caller
        // then reads with readTransferReply.
        return expect(readResponse(), '1', '2', '3');
    }

    public void readTransferReply() throws ListingException
    {
        expect(readResponse(), '1', '2', '3');
    }

    public synchronized void setDataProtection(char level) throws ListingException
    {
        issueCommand("PROT " + level);
        // Stored only after the server accepted PROT, so the secure choice in openData matches the
        // server's setting.
        protection = level;
    }

    public synchronized String getDir() throws ListingException
    {
        String reply = issueCommand("PWD");
        // Takes the text between the first and last double quote: 257 "/pub" is the current
        // directory gives /pub, and a reply without two quotes fails.
        int begin = reply.indexOf('"');
        int end = reply.lastIndexOf('"');
        if(begin < 0 || end <= begin)
            throw new ListingException(reply);
        return reply.substring(begin + 1, end);
    }

    public void setDir(String dir) throws ListingException
    {
        issueCommand("CWD " + dir);
    }

    public void makeDir(String dir) throws ListingException
    {
        issueCommand("MKD " + dir);
    }

    public synchronized Enumeration getDirListing() throws ListingException
    {
        StringBuilder text = new StringBuilder();
        // The whole listing is buffered line by line and rejoined with \n, and the data socket is
        // closed, before the completion reply is read.
        try(Socket data = openData("LIST"))
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(data.getInputStream(), StandardCharsets.UTF_8));
            for(String line; (line = in.readLine()) != null; )
                text.append(line).append('\n');
        }
        catch(IOException e)
        {
            throw new ListingException(e.getMessage(), e);
        }
        readTransferReply();
        try
        {
            // Parsed as a Unix-style listing whatever format the server uses.
            return new UnixListingParser().parseListing(new BufferedReader(new StringReader(text.toString())));
        }
        catch(IOException e)
        {
            throw new ListingException(e.getMessage(), e);
        }
    }

    public synchronized Socket openData(String command) throws ListingException
    {
        // Decided once per call from the protection level the server last accepted.
        boolean secure = protection == 'P';
        ServerConnector connector;
        if(passive)
        {
            String reply = issueCommand("PASV");
            int open = reply.indexOf('(');
            int close = reply.indexOf(')', open);
            if(open < 0 || close < 0)
                throw new ListingException(reply);
            StringTokenizer st = new StringTokenizer(reply.substring(open + 1, close), ",");
            if(st.countTokens() != 6)
                throw new ListingException(reply);
            String dataHost = st.nextToken() + "." + st.nextToken() + "." + st.nextToken() + "." + st.nextToken();
            int dataPort = Integer.parseInt(st.nextToken().trim()) * 256 + Integer.parseInt(st.nextToken().trim());
            // a TLS data connection starts its handshake only after the command
            dataHost = hostname != null ? hostname : dataHost;
            // Gets the control host as well as the data host, and the proxy settings are passed on
            // when a proxy is set.
            connector = proxyHost == null
                    ? new ClientConnection(this, this, dataHost, host, dataPort, connectTimeout, secure, !secure)
                    : new ClientConnection(this, this, dataHost, host, dataPort, connectTimeout, secure, !secure,
                            proxyHost, proxyPort, proxyType, proxyUser, proxyPassword);
        }
        else
        {
            // Port 0 lets the system pick a free port, and a backlog of 1 holds the single data
            // connection.
            ServerSocketListener listener = new ServerSocketListener(this, 0, 1, secure, context(response));
            int local = listener.getLocalPort();
            byte[] address = socket.getLocalAddress().getAddress();
            // Sends the first four bytes of the control socket's local address, each masked with
            // 0xFF so 192 is not sent as -64, then the port split into high and low bytes: 50000
            // becomes 195,80.
            issueCommand("PORT " + (address[0] & 0xFF) + "," + (address[1] & 0xFF) + "," + (address[2] & 0xFF)
                    + "," + (address[3] & 0xFF) + "," + (local >> 8) + "," + (local & 0xFF));
            connector = listener;
        }
        try
        {
            // accept sends the command itself and returns the data socket; a TLS data socket is
            // judged by the same response as the control one.
            Socket data = connector.accept(command);
            if(data instanceof SSLSocket)
                verify((SSLSocket) data, response);
            return data;
        }
        finally
        {
            // The connector is closed on success and failure alike; the returned socket is the
            // caller's to close, as getDirListing does with try-with-resources.
            connector.close();
        }
    }

    // The TLS context: trusting every certificate when a response decides on it.
    public static SSLContext context(ServerResponse response) throws ListingException
    {
        try
        {
            // Without a response, the platform default context and its own certificate checks
            // apply.
            if(response == null)
                return SSLContext.getDefault();
            SSLContext context = SSLContext.getInstance("TLS");
            // Moves the decision from the handshake to verify, which asks the response afterwards;
            // a refused certificate then shows up as a ListingException from verify, not as a
            // handshake failure.
            context.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String type) {}
                public void checkServerTrusted(X509Certificate[] chain, String type) {}
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            }}, null);
            return context;
        }
        catch(Exception e)
        {
            throw new ListingException(e.getMessage(), e);
        }
    }

    /**
     * Package-level access to the private timeouts for other classes in this package.
     */
    static int getConnectTimeout(SecureConnection connection)
    {
        return connection.connectTimeout;
    }

    static int getReadTimeout(SecureConnection connection)
    {
        return connection.readTimeout;
    }

    // The connection writes its own log.
    static SecureConnection getLogger(SecureConnection connection)
    {
        return connection;
    }

    // The connection holds its own settings.
    static SecureConnection getSettings(SecureConnection connection)
    {
        return connection;
    }

    static Socket wrapSocket(SecureConnection connection, Socket plain, boolean autoClose) throws IOException
    {
        try
        {
            // Layers TLS over the already connected socket, naming the control host and the
            // socket's remote port, with this connection's trust settings, in client mode.
            SSLSocket tls = (SSLSocket) context(connection.response).getSocketFactory().createSocket(plain,
                    connection.host, plain.getPort(), autoClose);
            tls.setUseClientMode(true);
            return tls;
        }
        catch(ListingException e)
        {
            // Rewrapped as IOException to fit the socket-style signature; connect turns it back
            // into a ListingException.
            throw new IOException(e.getMessage(), e);
        }
    }

    static void configureSocket(SecureConnection connection, Socket data) throws IOException
    {
        // Gives a data socket the control session's read timeout.
        data.setSoTimeout(connection.readTimeout);
    }
}
