/*
 * Carries one int unread message count, fixed by the constructor.
 */
package com.veltetro.glance.data.event;

public class SnapUnreadCountLoaded {

    public int unreadMsgCount;

    public SnapUnreadCountLoaded(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
