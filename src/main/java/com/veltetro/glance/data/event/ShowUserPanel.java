/*
 * Mutable holder for one user id, stored as a primitive long so it is never null.
 */
package com.veltetro.glance.data.event;

public final class ShowUserPanel {
    private long uid;

    public ShowUserPanel(long uid) {
        this.uid = uid;
    }

    public final long getUid() {
        return uid;
    }

    public final void setUid(long uid) {
        this.uid = uid;
    }
}
