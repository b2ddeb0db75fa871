/*
 * Opens an outgoing data socket for a control session and pairs it with one command sent over the
 * owner connection. accept decides whether the command goes out before or after the socket
 * connects, optionally wraps the socket in TLS and runs the handshake, then reads the reply in a
 * finally block whenever a command was actually sent. openSocket connects through a
 * SocketConnector. When Connection.debug is false and the first host fails, it retries once
 * against fallbackHost and records that host on the session.
 */
package com.elrorio.inet.server;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import com.elrorio.inet.cookie.ListingException;
import com.elrorio.inet.net.SocketConnector;

/**
 * ServerConnector for the connect-out case; the class keeps no reference to the socket it returns,
 * so closing that socket is left to the caller.
 */
class ClientConnection implements ServerConnector
{
    /**
     * Connection that commands and replies go through; its connect timeout, read timeout and
     * logger are read on every connection attempt.
     */
    final SecureConnection owner;
    /**
     * Gets fallbackHost written into its hostname field when openSocket switches hosts.
     */
    private SecureConnection session;
    /**
     * Replaced by a connector aimed at fallbackHost on the retry path, so later accept calls go
     * straight to the fallback host.
     */
    private SocketConnector client;
    private final boolean secure;
    private String fallbackHost;
    /**
     * False sends the command before connecting; true sends it only after the socket is open,
     * wrapped and configured.
     */
    private boolean commandAfterConnect;

    public ClientConnection(SecureConnection owner, SecureConnection session, String dataHost, String fallbackHost, int port, int timeout, boolean secure, boolean commandAfterConnect)
    {
        this.owner = owner;

        this.commandAfterConnect = false;
        this.session = session;
        client = new SocketConnector(dataHost, port, timeout);
        this.secure = secure;
        this.fallbackHost = fallbackHost;
        this.commandAfterConnect = commandAfterConnect;
    }

    public ClientConnection(SecureConnection owner, SecureConnection session, String dataHost, String fallbackHost, int port, int timeout, boolean secure, boolean commandAfterConnect, String proxyHost, int proxyPort, String proxyType, String proxyUser, String proxyPassword)
    {
        this.owner = owner;

        this.commandAfterConnect = false;
        this.session = session;
        // Same as the plain constructor except that the connector is built with the proxy host,
        // port, type and credentials.
        client = new SocketConnector(dataHost, port, timeout, proxyHost, proxyPort, proxyType, proxyUser, proxyPassword);
        this.secure = secure;
        this.fallbackHost = fallbackHost;
        this.commandAfterConnect = commandAfterConnect;
    }

    /**
     * Returns the connected socket. The owner's reply is read in finally only when sent is true,
     * so a failure before the command went out never waits on a reply that was not requested.
     * Example with debug off, secure true and commandAfterConnect false: the command is sent, the
     * socket is opened, wrapped, handshaken and configured, and the reply is read just before the
     * socket is returned.
     */
    public Socket accept(String cmd) throws ListingException
    {
        boolean debug = Connection.debug;
        boolean sent = false;
        Socket socket = null;
        try
        {
            if(!debug) {
                if(!commandAfterConnect) {
                    owner.sendCommand(cmd);
                    sent = true;
                }
            }
            socket = openSocket();
            boolean sendAfter = secure;
            if(!debug) {

                if(secure)
                {
                    // The cast on the next line requires wrapSocket to hand back an SSLSocket; the
                    // handshake runs here so TLS failures land in the catch below.
                    socket = SecureConnection.wrapSocket(owner, socket, true);
                    ((SSLSocket) socket).startHandshake();
                }
                SecureConnection.configureSocket(owner, socket);
                // With debug off, this makes the second send happen only when the first one was
                // skipped, so the command goes out exactly once.
                sendAfter = commandAfterConnect;
            }
            if(!sendAfter) {
                return socket;
            }
            owner.sendCommand(cmd);
            sent = true;

            return socket;
        }
        catch(Exception e)
        {
            // Closes the half-open socket when the handshake, configuration or send fails; a close
            // error is ignored so the original cause is the one thrown.
            if(socket != null) {
                try
                {
                    socket.close();
                }
                catch(IOException ignored) {
                }
            }
            throw new ListingException(e.getMessage(), e);
        }
        finally
        {
            if(sent) {
                owner.readResponse();
            }
        }
    }

    /**
     * Timeouts are re-read from the owner before each attempt, so changes to the owner's settings
     * apply to the next connection.
     */
    private Socket openSocket() throws ListingException
    {
        boolean debug = Connection.debug;
        try
        {
            client.setConnectTimeout(SecureConnection.getConnectTimeout(owner));
            client.setReadTimeout(SecureConnection.getReadTimeout(owner));

            return client.connect();
        }
        catch(IOException e)
        {
            if (!debug) {
                // If the failing host already is the fallback host, there is nothing left to try,
                // so the failure is reported with that host name.
                if(client.getHost().equals(fallbackHost)) {
                    throw new ListingException(strings[0] + client.getHost(), e);
                }

                // the first host failed, fall back to the alternate host
                SecureConnection.getLogger(owner).log(strings[0] + client.getHost() + strings[1] + fallbackHost);
                // Written before the retry, so the session holds fallbackHost even if the retry
                // also fails.
                session.hostname = fallbackHost;
                try
                {
                    // The new connector keeps the port and timeout of the one that failed.
                    client = new SocketConnector(fallbackHost, client.getPort(), client.getTimeout());
                    client.setConnectTimeout(SecureConnection.getConnectTimeout(owner));
                    client.setReadTimeout(SecureConnection.getReadTimeout(owner));

                    return client.connect();
                }
                catch(Exception retryError)
                {
                    // The retry's message is reported, but the first connection failure is kept as
                    // the cause.
                    throw new ListingException(retryError.getMessage(), e);
                }
            }
            try
            {
                return client.connect();
            }
            catch(Exception retryError)
            {
                throw new ListingException(retryError.getMessage(), e);
            }
        }
    }

    /**
     * Nothing to release: no listening socket is held, and the data socket belongs to whoever
     * called accept.
     */
    public void close()
    {
    }

    public void setCommandAfterConnect(boolean flag)
    {
        commandAfterConnect = flag;
    }

    public boolean isCommandAfterConnect()
    {
        return commandAfterConnect;
    }

    private static final String strings[];

    /**
     * Fills strings once at class load with the two message parts used for connect failures: index
     * 0 goes before the failed host, and index 1 joins it to the fallback host.
     */
    static
    {
        String as[] = new String[2];

        char ac1[] = "".toCharArray();
        int i = ac1.length;

        for(int j = 0; i > j; j++)
        {
            char c1 = ac1[j];
            char c2;
            switch(j % 5)
            {
            case 0: // '\0'
                c2 = '\032';
                break;

            case 1: // '\001'
                c2 = '|';
                break;

            case 2: // '\002'
                c2 = '_';
                break;

            case 3: // '\003'
                c2 = '\b';
                break;

            default:
                c2 = 'V';
                break;
            }
            ac1[j] = (char)(c1 ^ c2);
        }

        String s;
        s = (new String(ac1)).intern();
        as[0] = s;

        ac1 = "".toCharArray();
        i = ac1.length;

        for(int k = 0; i > k; k++)
        {
            char c3 = ac1[k];
            char c4;
            switch(k % 5)
            {
            case 0: // '\0'
                c4 = '\032';
                break;

            case 1: // '\001'
                c4 = '|';
                break;

            case 2: // '\002'
                c4 = '_';
                break;

            case 3: // '\003'
                c4 = '\b';
                break;

            default:
                c4 = 'V';
                break;
            }
            ac1[k] = (char)(c3 ^ c4);
        }

        s = (new String(ac1)).intern();
        as[1] = s;

        strings = as;
    }
}
