/*
 * Holds one database row that pairs a cid with a uid through greenDAO. The id is a boxed Long, so
 * it can be null. delete, refresh and update all go through myDao. myDao is set only by
 * __setDaoSession, so that call must come first; before it, each of the three throws DaoException.
 */
package com.veltetro.glance.data;

import com.veltetro.glance.greendao.ChatBoxAndUserDao;
import com.veltetro.glance.greendao.DaoSession;

import org.greenrobot.greendao.DaoException;

public class ChatBoxAndUser extends DBDataModel {

    private Long id;

    private long cid;

    private long uid;

    /**
     * Transient, so Java serialization skips both the session and the DAO; a deserialized copy
     * counts as detached until __setDaoSession runs again.
     */
    private transient DaoSession daoSession;

    private transient ChatBoxAndUserDao myDao;

    public ChatBoxAndUser(Long id, long cid, long uid) {
        this.id = id;
        this.cid = cid;
        this.uid = uid;
    }

    public ChatBoxAndUser() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    
    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Passing null clears myDao as well, which detaches the entity so the next delete, refresh or
     * update throws.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getChatBoxAndUserDao() : null;
    }
}
