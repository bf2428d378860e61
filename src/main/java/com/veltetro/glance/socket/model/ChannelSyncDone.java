/*
 * Holds the space and channel ids for one sync together with lists of added and updated snaps and
 * the ids of deleted ones. Every field is final and is read through a getter.
 */
package com.veltetro.glance.socket.model;

import com.veltetro.glance.data.Snap;

import java.util.List;

public final class ChannelSyncDone {

    private final long spaceId;
    private final long channelId;
    private final List<Snap> addList;
    private final List<Snap> updateList;
    /**
     * Deleted entries are given as Long ids, not as Snap objects.
     */
    private final List<Long> deleteList;

    public ChannelSyncDone(long spaceId, long channelId, List<? extends Snap> addList, List<? extends Snap> updateList, List<Long> deleteList) {
        this.spaceId = spaceId;
        this.channelId = channelId;
        // The unchecked cast keeps the caller's list object, so getAddList and getUpdateList
        // return that same list.
        this.addList = (List<Snap>) addList;
        this.updateList = (List<Snap>) updateList;
        this.deleteList = deleteList;
    }

    public final List<Snap> getAddList() {
        return this.addList;
    }

    public final long getChannelId() {
        return this.channelId;
    }

    public final List<Long> getDeleteList() {
        return this.deleteList;
    }

    public final long getSpaceId() {
        return this.spaceId;
    }

    public final List<Snap> getUpdateList() {
        return this.updateList;
    }
}
