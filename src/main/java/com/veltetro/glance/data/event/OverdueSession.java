/*
 * Holds a restart flag and a message; the no-argument constructor delegates to (false, ""), so the
 * default message is an empty string rather than null.
 */
package com.veltetro.glance.data.event;

public class OverdueSession {

    public OverdueSession() {
        this(false, "");
    }

    public OverdueSession(boolean needRestart, String message) {
        this.needRestart = needRestart;
        this.message = message;
    }

    public boolean needRestart;
    public String message;
}
