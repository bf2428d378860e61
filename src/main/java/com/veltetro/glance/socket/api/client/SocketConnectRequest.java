/*
 * Holds the SocketUrl whose host and port SocketClient.connect dials; toString renders the pair as
 * host:port.
 */
package com.veltetro.glance.socket.api.client;

import com.veltetro.http.model.SocketUrl;

/**
 * The address one connection attempt goes to.
 */
public class SocketConnectRequest {

    public final SocketUrl url;

    public SocketConnectRequest(SocketUrl url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url.host + ":" + url.port;
    }
}
