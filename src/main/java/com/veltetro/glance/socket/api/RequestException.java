/*
 * Checked exception that carries only a RequestStatus, with no message or cause set, so handlers
 * must branch on getStatus().
 */
package com.veltetro.glance.socket.api;

public class RequestException extends Exception {

    public enum RequestStatus {
        STATUS_TIMEOUT, STATUS_NO_CONNECTION, STATUS_NETWORK_UNAVALIABLE, STATUS_NOT_AUTH, STATUS_PARAM_EXCEPTION, STATUS_UNKONWN
    }

    private RequestStatus status;

    public RequestException(RequestStatus status) {
        this.status = status;
    }

    public RequestStatus getStatus() {
        return this.status;
    }
}
