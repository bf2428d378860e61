/*
 * Holds one ConnectionState that is set in the constructor and has no setter, so it is only read
 * afterwards.
 */
package com.veltetro.glance.socket.api;

public class ConnectionStatusHolder {

    public enum ConnectionState {
        DISCONNECTED, CONNECTED, CONNECT_FAILED, CONNECTING
    }

    private ConnectionState state;

    public ConnectionStatusHolder(ConnectionState state) {
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
