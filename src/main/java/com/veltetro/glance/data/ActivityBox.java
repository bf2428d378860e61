/*
 * Holds one activity-space box as plain fields with a getter and setter each. Nothing is computed
 * or checked, so each value reads back exactly as it was last set or passed to the constructor.
 */
package com.veltetro.glance.data;

/**
 * greenDAO entity for the box of one activity space, listed beside the chat boxes.
 */
public class ActivityBox extends DBDataModel {

    private long id;
    private long spaceId;
    private String spaceName;
    private String coverUrl;
    /**
     * Stored as given; nothing here caps it or stops it going negative, so any badge limit is left
     * to the caller.
     */
    private int unreadCount;
    private String latestInfo;
    private long updateTime;

    /**
     * Parameters follow the field order from id to updateTime; the no-argument constructor instead
     * leaves the numbers at zero and the strings null.
     */
    public ActivityBox(long id, long spaceId, String spaceName, String coverUrl, int unreadCount, String latestInfo,
            long updateTime) {
        this.id = id;
        this.spaceId = spaceId;
        this.spaceName = spaceName;
        this.coverUrl = coverUrl;
        this.unreadCount = unreadCount;
        this.latestInfo = latestInfo;
        this.updateTime = updateTime;
    }

    public ActivityBox() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLatestInfo() {
        return latestInfo;
    }

    public void setLatestInfo(String latestInfo) {
        this.latestInfo = latestInfo;
    }

    /**
     * Plain long with no unit conversion here; callers that sort or compare boxes read it as is.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
