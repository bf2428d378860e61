/*
 * Carries the newest system notice of one kind with its unread count, as a plain bean filled
 * either by the three-value constructor or by the no-arg constructor and setters.
 */
package com.veltetro.glance.data;

/**
 * The newest system notice of a kind: its title, the unread count and when it was published.
 */
public class SysNotifyLatestInfo {

    private String title;
    private int unread_count;
    private long update_time;

    /**
     * Leaves title null and both numbers 0 until the setters run.
     */
    public SysNotifyLatestInfo() {
    }

    /**
     * Takes the values in the order title, count, time; both numbers are primitives, so there is
     * no unset state.
     */
    public SysNotifyLatestInfo(String title, int unread_count, long update_time) {
        this.title = title;
        this.unread_count = unread_count;
        this.update_time = update_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
