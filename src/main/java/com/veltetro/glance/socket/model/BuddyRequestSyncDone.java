/*
 * Groups three public lists of BuddyRequest for added, updated and deleted entries. The
 * constructor stores the lists it is given without copying them and makes no null check.
 */
package com.veltetro.glance.socket.model;

import com.veltetro.glance.data.BuddyRequest;

import java.util.List;

public class BuddyRequestSyncDone {

    public List<BuddyRequest> addList;
    public List<BuddyRequest> updateList;
    public List<BuddyRequest> deleteList;

    public BuddyRequestSyncDone(List<BuddyRequest> addList, List<BuddyRequest> updateList, List<BuddyRequest> deleteList) {
        this.addList = addList;
        this.updateList = updateList;
        this.deleteList = deleteList;
    }

}
