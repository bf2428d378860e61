/*
 * Carries an auth type compared against the three constants; the constructor always replaces the
 * AUTH_NONE default with its argument.
 */
package com.veltetro.glance.socket.model;

public class SocketAuthSucess {

    public final static int AUTH_NONE = -1;
    public final static int AUTH_GUIDE = 1;
    public final static int AUTH_SESSION = 2;

    public int authType = AUTH_NONE;

    public SocketAuthSucess(int authType) {
        this.authType = authType;
    }
}
