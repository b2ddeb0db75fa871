/*
 * Waits for an incoming data connection on a local port. The constructor opens a plain or TLS
 * server socket and applies the owner's timeout. accept sends the command over the owner, waits
 * for the peer to connect, and always reads the reply afterwards. getLocalPort reports the bound
 * port, and close releases the listening socket.
 */
package com.elrorio.inet.server;

import javax.net.ssl.SSLContext;

import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import com.elrorio.inet.cookie.ListingException;
import com.elrorio.inet.net.ServerSocketCreator;

class ServerSocketListener implements ServerConnector
{
    final SecureConnection owner;
    private ServerSocket serverSocket;

    /**
     * In the TLS branch, setUseClientMode(true) makes each accepted socket take the client role in
     * the TLS handshake.
     */
    public ServerSocketListener(SecureConnection owner, int port, int backlog, boolean secure, SSLContext context) throws ListingException
    {
        boolean debug = Connection.debug;
        this.owner = owner;

        try
        {
            if(debug) {
                ((SSLServerSocket) serverSocket).setUseClientMode(true);
            } else {
                if(!secure) {

                    serverSocket = ServerSocketCreator.create(port, backlog);
                    if(debug) {

                        serverSocket = ServerSocketCreator.createWithFactory(context.getServerSocketFactory(), port, backlog);
                        ((SSLServerSocket) serverSocket).setUseClientMode(true);
                    }
                } else {
                    serverSocket = ServerSocketCreator.createWithFactory(context.getServerSocketFactory(), port, backlog);
                    ((SSLServerSocket) serverSocket).setUseClientMode(true);
                }
            }
            // The accept timeout comes from the owner's settings, so accept throws a timeout
            // instead of waiting forever for a peer that never connects.
            applyTimeout();
        }
        catch(Exception e)
        {
            throw new ListingException(e.getMessage(), e);
        }
    }

    private void applyTimeout() throws ListingException
    {
        try
        {
            serverSocket.setSoTimeout(SecureConnection.getSettings(owner).getTimeout());
        }
        catch(Exception e)
        {
            throw new ListingException(e.getMessage(), e);
        }
    }

    /**
     * The command goes out before accept is called so the peer is asked to connect first. The
     * reply is read in finally on success and on failure alike, which keeps the control channel in
     * step.
     */
    public Socket accept(String cmd) throws ListingException
    {
        boolean debug = Connection.debug;
        owner.sendCommand(cmd);
        Socket socket = null;
        try
        {
            socket = serverSocket.accept();
            if(!debug) {

                // The handshake runs here, so TLS failures come out of accept as a
                // ListingException and the socket is closed.
                if(socket instanceof SSLSocket) {
                    ((SSLSocket) socket).startHandshake();
                }
            }

            return socket;
        }
        catch(Exception e)
        {
            if(socket != null) {
                try
                {
                    socket.close();
                }
                catch(Exception ignored) {
                }
            }
            throw new ListingException(e.getMessage(), e);
        }
        finally
        {
            owner.readResponse();
        }
    }

    public int getLocalPort()
    {
        return serverSocket.getLocalPort();
    }

    /**
     * Close errors are swallowed, so this can be called during cleanup without throwing.
     */
    public void close()
    {
        try
        {
            serverSocket.close();
        }
        catch(Exception e) {
        }
    }
}
