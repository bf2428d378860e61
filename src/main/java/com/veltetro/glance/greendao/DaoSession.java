package com.veltetro.glance.greendao;

import com.veltetro.glance.data.ActivityBox;
import com.veltetro.glance.data.BuddyRequest;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.ChatBoxAndUser;
import com.veltetro.glance.data.LetterUser;
import com.veltetro.glance.data.Snap;
import com.veltetro.glance.data.User;

import j.b.a.c_2;
import j.b.a.i.d_2;

import java.util.Map;

/**
 * Holds one DAO per entity, each with its own copy of the DAO config.
 */
public class DaoSession extends c_2 {

    /**
     * Per-session configs, so that d(type) below is applied to the clone and not to the map entry
     * shared through the master.
     */
    private final j.b.a.j.a activityBoxDaoConfig;
    private final j.b.a.j.a buddyRequestDaoConfig;
    private final j.b.a.j.a chatBoxDaoConfig;
    private final j.b.a.j.a chatBoxAndUserDaoConfig;
    private final j.b.a.j.a letterUserDaoConfig;
    private final j.b.a.j.a snapDaoConfig;
    private final j.b.a.j.a userDaoConfig;

    private final ActivityBoxDao activityBoxDao;
    private final BuddyRequestDao buddyRequestDao;
    private final ChatBoxDao chatBoxDao;
    private final ChatBoxAndUserDao chatBoxAndUserDao;
    private final LetterUserDao letterUserDao;
    private final SnapDao snapDao;
    private final UserDao userDao;

    public DaoSession(j.b.a.h.a db, d_2 type, Map<Class<? extends j.b.a.a<?, ?>>, j.b.a.j.a>
            daoConfigMap) {
        super(db);

        // get() returns null for a DAO class that DaoMaster did not register. clone() then throws
        // NullPointerException, so all seven classes must be in daoConfigMap.
        activityBoxDaoConfig = daoConfigMap.get(ActivityBoxDao.class).clone();
        activityBoxDaoConfig.d(type);

        buddyRequestDaoConfig = daoConfigMap.get(BuddyRequestDao.class).clone();
        buddyRequestDaoConfig.d(type);

        chatBoxDaoConfig = daoConfigMap.get(ChatBoxDao.class).clone();
        chatBoxDaoConfig.d(type);

        chatBoxAndUserDaoConfig = daoConfigMap.get(ChatBoxAndUserDao.class).clone();
        chatBoxAndUserDaoConfig.d(type);

        letterUserDaoConfig = daoConfigMap.get(LetterUserDao.class).clone();
        letterUserDaoConfig.d(type);

        snapDaoConfig = daoConfigMap.get(SnapDao.class).clone();
        snapDaoConfig.d(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.d(type);

        // All configs are prepared before any DAO is built. Each DAO receives this session as its
        // owner.
        activityBoxDao = new ActivityBoxDao(activityBoxDaoConfig, this);
        buddyRequestDao = new BuddyRequestDao(buddyRequestDaoConfig, this);
        chatBoxDao = new ChatBoxDao(chatBoxDaoConfig, this);
        chatBoxAndUserDao = new ChatBoxAndUserDao(chatBoxAndUserDaoConfig, this);
        letterUserDao = new LetterUserDao(letterUserDaoConfig, this);
        snapDao = new SnapDao(snapDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Each entity class is paired with the DAO for the same table. A mismatched pair would
        // attach an entity to the wrong table's DAO.
        b(ActivityBox.class, activityBoxDao);
        b(BuddyRequest.class, buddyRequestDao);
        b(ChatBox.class, chatBoxDao);
        b(ChatBoxAndUser.class, chatBoxAndUserDao);
        b(LetterUser.class, letterUserDao);
        b(Snap.class, snapDao);
        b(User.class, userDao);
    }
    
    public ActivityBoxDao getActivityBoxDao() {
        return activityBoxDao;
    }

    public BuddyRequestDao getBuddyRequestDao() {
        return buddyRequestDao;
    }

    public ChatBoxDao getChatBoxDao() {
        return chatBoxDao;
    }

    public ChatBoxAndUserDao getChatBoxAndUserDao() {
        return chatBoxAndUserDao;
    }

    public LetterUserDao getLetterUserDao() {
        return letterUserDao;
    }

    public SnapDao getSnapDao() {
        return snapDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
