/*
 * Holds a restart flag and a message; the no-argument form means no restart and an empty message.
 */
package com.veltetro.flash.data.event;

public class OverdueSession {

    public boolean needRestart;
    public String message;

    public OverdueSession() {
        this(false, "");
    }

    public OverdueSession(boolean needRestart, String message) {
        this.needRestart = needRestart;
        this.message = message;
    }
}
