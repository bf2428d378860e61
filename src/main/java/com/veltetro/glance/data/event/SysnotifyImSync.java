package com.veltetro.glance.data.event;

/**
 * A system-notice chat of this type was read, so the chat list refreshes that entry.
 */
public class SysnotifyImSync {

    private final int type;

    public SysnotifyImSync(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
