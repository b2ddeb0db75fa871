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
    private ServerSocket socket;

    public ServerSocketListener(SecureConnection owner, int port, int backlog, boolean secure, SSLContext context) throws ListingException
    {
        boolean debug = Connection.debug;
        this.owner = owner;

        try
        {
            if(debug) {
                ((SSLServerSocket) socket).setUseClientMode(true);
            } else {
                if(!secure) {

                    socket = ServerSocketCreator.create(port, backlog);
                    if(debug) {

                        socket = ServerSocketCreator.createWithFactory(context.getServerSocketFactory(), port, backlog);
                        ((SSLServerSocket) socket).setUseClientMode(true);
                    }
                } else {
                    socket = ServerSocketCreator.createWithFactory(context.getServerSocketFactory(), port, backlog);
                    ((SSLServerSocket) socket).setUseClientMode(true);
                }
            }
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
            socket.setSoTimeout(SecureConnection.getSettings(owner).getTimeout());
        }
        catch(Exception e)
        {
            throw new ListingException(e.getMessage(), e);
        }
    }

    public Socket accept(String cmd) throws ListingException
    {
        boolean debug = Connection.debug;
        owner.sendCommand(cmd);
        Socket socket = null;
        try
        {
            socket = this.socket.accept();
            if(!debug) {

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
        return socket.getLocalPort();
    }

    public void close()
    {
        try
        {
            socket.close();
        }
        catch(Exception e) {
        }
    }
}
