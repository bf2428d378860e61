package com.veltetro.http.model;

/**
 * One socket server address from the config reply (socket_addresses).
 */
public class SocketUrl {

    public String host;
    public int port;
}
