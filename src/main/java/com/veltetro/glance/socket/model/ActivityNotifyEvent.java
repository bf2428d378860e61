/*
 * Holds one flag, tabSelected, which stays false unless the boolean constructor sets it.
 */
package com.veltetro.glance.socket.model;

public class ActivityNotifyEvent {
    public boolean tabSelected = false;

    public ActivityNotifyEvent() {
    }

    public ActivityNotifyEvent(boolean tabSelected) {
        this.tabSelected = tabSelected;
    }
}
