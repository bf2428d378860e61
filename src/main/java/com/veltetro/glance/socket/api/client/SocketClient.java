package com.veltetro.glance.socket.api.client;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP connection carrying AuvMessage packets framed by SocketFrame. connect blocks until the
 * connection is up or has failed; packets that arrive are handed to the listener from a reader
 * thread of this connection.
 */
public class SocketClient {

    static final int CONNECT_TIMEOUT = 10000;

    private SocketListener listener;
    private final Object writeLock = new Object();
    private volatile Socket socket;
    private OutputStream out;

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    /** Opens the connection and starts reading; throws when the address cannot be reached. */
    public void connect(SocketConnectRequest request) throws IOException {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(request.url.host, request.url.port), CONNECT_TIMEOUT);
            s.setTcpNoDelay(true);
            synchronized (writeLock) {
                out = s.getOutputStream();
            }
        } catch (IOException e) {
            s.close();
            throw e;
        }
        socket = s;
        Thread reader = new Thread(() -> readLoop(s), "socket-reader");
        reader.setDaemon(true);
        reader.start();
        if (listener != null) {
            listener.onOpened(this);
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void send(RequestContext packet) throws IOException {
        byte[] bytes = SocketFrame.encode(packet.message);
        synchronized (writeLock) {
            if (!isConnected()) {
                throw new IOException("not connected");
            }
            out.write(bytes);
            out.flush();
        }
    }

    /** Closes the connection; the reader then reports onClosed unless a new connection is up by then. */
    public void disconnect() throws IOException {
        Socket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    private void readLoop(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                RequestContext frame = new RequestContext();
                frame.message = SocketFrame.decode(in);
                if (frame.message == null) {
                    break;
                }
                if (listener != null) {
                    listener.onPacket(frame);
                }
            }
        } catch (IOException e) {
            // A read cut off by disconnect is a normal close; anything else broke the connection.
            if (socket == s) {
                socket = null;
                closeQuietly(s);
                if (listener != null) {
                    listener.onClosedOnError(e);
                }
                return;
            }
        }
        if (socket == s) {
            socket = null;
        }
        closeQuietly(s);
        // A connection that a newer one has replaced has nothing left to report.
        if (listener != null && socket == null) {
            listener.onClosed();
        }
    }

    private void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
