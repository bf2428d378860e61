package com.veltetro.glance.socket.api.client;

/**
 * Connection events of a SocketClient; called on the client's reader thread, except onOpened,
 * which comes on the thread that connected.
 */
public interface SocketListener {

    void onOpened(SocketClient client);

    void onPacket(SocketFrame frame);

    /** The connection ended: closed by the server or by disconnect. */
    void onClosed();

    /** The connection broke. */
    void onClosedOnError(Exception error);
}
