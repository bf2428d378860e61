/*
 * Builds one DAO per entity for a single session from the configs the master collected. Each DAO
 * gets its own config copy set to the requested identity scope. Each DAO is registered under its
 * entity class so that generic session calls can find it. Everything is set up in the constructor
 * and the fields never change afterwards, so the getters return the same DAO objects for the whole
 * life of the session.
 */
package com.veltetro.glance.greendao;

import com.veltetro.glance.data.ActivityBox;
import com.veltetro.glance.data.BuddyRequest;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.ChatBoxAndUser;
import com.veltetro.glance.data.LetterUser;
import com.veltetro.glance.data.Snap;
import com.veltetro.glance.data.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, each with its own copy of the DAO config.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configs, so that initIdentityScope(type) below is applied to the clone and not to the map entry
     * shared through the master.
     */
    private final DaoConfig activityBoxDaoConfig;
    private final DaoConfig buddyRequestDaoConfig;
    private final DaoConfig chatBoxDaoConfig;
    private final DaoConfig chatBoxAndUserDaoConfig;
    private final DaoConfig letterUserDaoConfig;
    private final DaoConfig snapDaoConfig;
    private final DaoConfig userDaoConfig;

    /**
     * Built from the per-session configs, so two sessions never share a DAO or its identity scope.
     */
    private final ActivityBoxDao activityBoxDao;
    private final BuddyRequestDao buddyRequestDao;
    private final ChatBoxDao chatBoxDao;
    private final ChatBoxAndUserDao chatBoxAndUserDao;
    private final LetterUserDao letterUserDao;
    private final SnapDao snapDao;
    private final UserDao userDao;

    /**
     * daoConfigMap must hold an entry for each of the seven DAO classes; a missing one makes get
     * return null and the clone call throw NullPointerException. type decides how each DAO caches
     * loaded entities, for example Session keeps them for this session and None keeps none.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If one master makes two sessions, say one with Session and one with None, each gets its
        // own clone here, so neither session sees the other's scope.
        activityBoxDaoConfig = daoConfigMap.get(ActivityBoxDao.class).clone();
        activityBoxDaoConfig.initIdentityScope(type);

        buddyRequestDaoConfig = daoConfigMap.get(BuddyRequestDao.class).clone();
        buddyRequestDaoConfig.initIdentityScope(type);

        chatBoxDaoConfig = daoConfigMap.get(ChatBoxDao.class).clone();
        chatBoxDaoConfig.initIdentityScope(type);

        chatBoxAndUserDaoConfig = daoConfigMap.get(ChatBoxAndUserDao.class).clone();
        chatBoxAndUserDaoConfig.initIdentityScope(type);

        letterUserDaoConfig = daoConfigMap.get(LetterUserDao.class).clone();
        letterUserDaoConfig.initIdentityScope(type);

        snapDaoConfig = daoConfigMap.get(SnapDao.class).clone();
        snapDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // Every config is scoped above before any DAO is built from it, so each DAO starts with
        // the scope chosen by type.
        activityBoxDao = new ActivityBoxDao(activityBoxDaoConfig, this);
        buddyRequestDao = new BuddyRequestDao(buddyRequestDaoConfig, this);
        chatBoxDao = new ChatBoxDao(chatBoxDaoConfig, this);
        chatBoxAndUserDao = new ChatBoxAndUserDao(chatBoxAndUserDaoConfig, this);
        letterUserDao = new LetterUserDao(letterUserDaoConfig, this);
        snapDao = new SnapDao(snapDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic methods, such as insert
        // or load by entity class, pick the right DAO.
        registerDao(ActivityBox.class, activityBoxDao);
        registerDao(BuddyRequest.class, buddyRequestDao);
        registerDao(ChatBox.class, chatBoxDao);
        registerDao(ChatBoxAndUser.class, chatBoxAndUserDao);
        registerDao(LetterUser.class, letterUserDao);
        registerDao(Snap.class, snapDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Returns the DAO built in the constructor; every call gives the same instance.
     */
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
