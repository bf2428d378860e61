/*
 * Holds one buddy request as plain fields with a getter and setter each, and no checks. The
 * session reference is transient, so Java serialization leaves it out, and it is set only through
 * __setDaoSession.
 */
package com.veltetro.glance.data;

import com.veltetro.glance.greendao.DaoSession;

/**
 * greenDAO entity for a buddy request from from_user_id; a user it names is kept by
 * DatabaseManager.updateUsers.
 */
public class BuddyRequest extends DBDataModel {

    private long id;
    private long from_user_id;
    private String msg;
    /**
     * Unlike its neighbours this is a boolean, yet its getter is getHas_snap rather than an
     * is-prefixed name.
     */
    private boolean has_snap;
    private long chatbox_id;
    private long update_time;
    /**
     * Stored as given; nothing here bounds it or keeps it in step with any chat box's unread
     * count.
     */
    private int unread;

    /**
     * Neither constructor sets it, so it stays null until the entity is attached.
     */
    private transient DaoSession daoSession;

    /**
     * Parameters follow the field order; the no-argument constructor leaves the numbers at zero,
     * has_snap false and msg null.
     */
    public BuddyRequest(long id, long from_user_id, String msg, boolean has_snap, long chatbox_id, long update_time,
            int unread) {
        this.id = id;
        this.from_user_id = from_user_id;
        this.msg = msg;
        this.has_snap = has_snap;
        this.chatbox_id = chatbox_id;
        this.update_time = update_time;
        this.unread = unread;
    }

    public BuddyRequest() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(long from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean getHas_snap() {
        return has_snap;
    }

    public void setHas_snap(boolean has_snap) {
        this.has_snap = has_snap;
    }

    public long getChatbox_id() {
        return chatbox_id;
    }

    public void setChatbox_id(long chatbox_id) {
        this.chatbox_id = chatbox_id;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    /** Attaches the entity to daoSession; null detaches it. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
