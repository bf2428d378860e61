/*
 * Holds snaps that were added, updated and deleted, and when it is built collects the chat box ids
 * that appear in any of the three lists. The per-box getters filter one list by chat box id into a
 * new list. hasChatBoxId checks the collected ids, and shouldVibrateForAdd looks at added snaps
 * from other owners.
 */
package com.veltetro.glance.socket.model;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.data.Snap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SnapSyncDone {

    public List<Snap> addList;
    private List<Snap> updateList;
    private List<Snap> deleteList;

    /**
     * Union of chat box ids from all three lists, filled once by the three-list constructor; a
     * null list adds nothing.
     */
    private Set<Long> chatBoxIds;

    public SnapSyncDone(List<Snap> addList, List<Snap> updateList, List<Snap> deleteList) {
        this.addList = addList;
        this.updateList = updateList;
        this.deleteList = deleteList;

        chatBoxIds = new HashSet<>();
        if (this.addList != null) {
            for (Snap snap : this.addList) {
                this.chatBoxIds.add(snap.getChatbox_id());
            }
        }
        if (this.updateList != null) {
            for (Snap snap : this.updateList) {
                this.chatBoxIds.add(snap.getChatbox_id());
            }
        }
        if (this.deleteList != null) {
            for (Snap snap : this.deleteList) {
                this.chatBoxIds.add(snap.getChatbox_id());
            }
        }
    }

    /**
     * Returns a new list, empty rather than null when the add list is null or has no snap in that
     * box; the delete and update getters below work the same way.
     */
    public List<Snap> getAddList(long chatBoxId) {
        List<Snap> list = new ArrayList<>();
        if (this.addList != null && this.addList.isEmpty() == false) {
            for (Snap tmp : this.addList) {
                if (tmp.getChatbox_id() == chatBoxId) {
                    list.add(tmp);
                }
            }
        }
        return list;
    }

    public List<Snap> getDeleteList(long chatBoxId) {
        List<Snap> list = new ArrayList<>();
        if (this.deleteList != null && this.deleteList.isEmpty() == false) {
            for (Snap tmp : this.deleteList) {
                if (tmp.getChatbox_id() == chatBoxId) {
                    list.add(tmp);
                }
            }
        }
        return list;
    }

    public List<Snap> getUpdateList(long chatBoxId) {
        List<Snap> list = new ArrayList<>();
        if (this.updateList != null && this.updateList.isEmpty() == false) {
            for (Snap tmp : this.updateList) {
                if (tmp.getChatbox_id() == chatBoxId) {
                    list.add(tmp);
                }
            }
        }
        return list;
    }

    /**
     * True only if some snap in the add, update or delete list had this chat box id when the
     * object was built.
     */
    public boolean hasChatBoxId(long chatBoxId) {
        for (long id : chatBoxIds) {
            if (id == chatBoxId) return true;
        }
        return false;
    }

    /**
     * Skips snaps owned by the current user and returns true at the first other snap when
     * chatBoxId is zero or negative, or when that snap's box differs. Example: with chatBoxId 5
     * and added snaps (own, box 5), (other, box 5), (other, box 7), the first is skipped, the
     * second matches box 5, and the third returns true.
     */
    public boolean shouldVibrateForAdd(long chatBoxId) {
        if (this.addList != null && !this.addList.isEmpty()) {
            for (Snap tmp : this.addList) {
                if (tmp.getOwnerId() == GlanceApplication.getApp().getUserId()) continue;
                if (chatBoxId <= 0) return true;
                if (tmp.getChatbox_id() != chatBoxId) return true;
            }
        }
        return false;
    }

    /**
     * Leaves all three lists null, so every getter returns an empty list and both boolean checks
     * return false.
     */
    public SnapSyncDone() {
        chatBoxIds = new HashSet<>();
    }

}
