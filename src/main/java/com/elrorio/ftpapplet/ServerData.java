package com.elrorio.ftpapplet;

/**
 * What is known of a server, kept with the sites that use it (found by host and port).
 */
public class ServerData
{
}
