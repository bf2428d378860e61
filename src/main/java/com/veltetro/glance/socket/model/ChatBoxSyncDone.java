/*
 * Holds three lists of ChatBox for added, updated and deleted entries, storing the references
 * passed to the constructor.
 */
package com.veltetro.glance.socket.model;

import com.veltetro.glance.data.ChatBox;

import java.util.List;

public class ChatBoxSyncDone {

    private List<ChatBox> addList;
    private List<ChatBox> updateList;
    private List<ChatBox> deleteList;

    public ChatBoxSyncDone(List<ChatBox> addList, List<ChatBox> updateList, List<ChatBox> deleteList) {
        this.addList = addList;
        this.updateList = updateList;
        this.deleteList = deleteList;
    }
}
