/*
 * Creates listening sockets that all bind to the one shared bindAddress, either directly or
 * through a caller-supplied ServerSocketFactory, so setting it once affects every later socket.
 */
package com.elrorio.inet.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public class ServerSocketCreator {

    // any local address when null
    public static volatile InetAddress bindAddress;

    public static ServerSocket create(int port, int backlog) throws IOException {
        return new ServerSocket(port, backlog, bindAddress);
    }

    public static ServerSocket createWithFactory(ServerSocketFactory factory, int port, int backlog)
            throws IOException {
        return factory.createServerSocket(port, backlog, bindAddress);
    }
}
