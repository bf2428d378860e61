package com.veltetro.glance.chatstore;

import android.database.sqlite.SQLiteDatabase;
import android.util.LongSparseArray;

import com.veltetro.base.BaseApplication;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.data.BuddyRequest;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.ChatBoxAndUser;
import com.veltetro.glance.data.LetterUser;
import com.veltetro.glance.data.Snap;
import com.veltetro.glance.data.User;
import com.veltetro.glance.greendao.BuddyRequestDao;
import com.veltetro.glance.greendao.ChatBoxAndUserDao;
import com.veltetro.glance.greendao.ChatBoxDao;
import com.veltetro.glance.greendao.DaoMaster;
import com.veltetro.glance.greendao.DaoSession;
import com.veltetro.glance.greendao.LetterUserDao;
import com.veltetro.glance.greendao.SnapDao;
import com.veltetro.glance.greendao.UserDao;
import com.veltetro.glance.greendao.schema.SchemaUpgradeHelper;

import j.b.a.k.h_2;
import j.b.a.k.j_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton holding one greenDAO session. The database file is chosen per logged-in uid.
 */
public class DatabaseManager {

    private static String databaseName = "fun.db";

    private static DatabaseManager instance;

    private DaoSession daoSession;

    /**
     * Keeps the unread count and update time for chat boxes that are not yet stored. saveChatBoxes
     * applies each entry once, when that box is first saved.
     */
    private LongSparseArray<PendingCount> pendingCounts = new LongSparseArray<>();

    class PendingCount {
        int unreadCount;
        long updateTime;

        PendingCount(int unreadCount, long updateTime) {
            this.unreadCount = unreadCount;
            this.updateTime = updateTime;
        }
    }

    public synchronized static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    private SchemaUpgradeHelper dbHelper;

    private void deleteChatBoxAndUsers(List<Long> cids) {
        if (cids==null || cids.isEmpty()) {
            return;
        }
        ChatBoxAndUserDao dao = getDaoSession().getChatBoxAndUserDao();
        h_2<ChatBoxAndUser> builder = dao.N();
        builder.v(ChatBoxAndUserDao.Properties.Cid.d(cids));
        List<ChatBoxAndUser> caus = builder.d().g();
        if (caus != null && !caus.isEmpty()) {
            for (ChatBoxAndUser cau : caus) {
                dao.f(cau);
            }
        }

    }

    /**
     * cids must not be null because every id is iterated to clear the stored latest message. That
     * way no chat box keeps a latest message after its snaps are gone.
     */
    public void deleteSnapsByChatboxIds(List<Long> cids) {
        SnapDao dao = getDaoSession().getSnapDao();
        h_2<Snap> builder = dao.N();
        builder.v(SnapDao.Properties.Chatbox_id.d(cids));
        List<Snap> snaps = builder.d().g();
        if (snaps != null && !snaps.isEmpty()) {
            dao.i(snaps);
        }
        for (long cid : cids) {
            clearLatestMsg(cid);
        }
    }

    public void clearLatestMsg(long cid) {
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        ChatBox chatBox = dao.E(cid);
        if (chatBox != null) {
            chatBox.setLatestMsg("");
            dao.S(chatBox);
        }
    }

    /**
     * Member links and snaps are handled by id before the boxes themselves are passed to i, so
     * clearLatestMsg still finds each box.
     */
    public void deleteChatBoxes(List<ChatBox> chatBoxes) {
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        List<Long> cids = new ArrayList<>();
        for (ChatBox c : chatBoxes) {
            cids.add(c.getId());
        }
        deleteChatBoxAndUsers(cids);
        deleteSnapsByChatboxIds(cids);
        dao.i(chatBoxes);
    }

    /**
     * A user still referenced by a chat box link or a buddy request is kept. Bit 2 of its relation
     * is cleared and its nickname emptied, for example relation 3 becomes 1, so
     * getUserWithRelation stops returning it. Only unreferenced users go to j.
     */
    public void updateUsers(List<User> users) {
        UserDao dao = getDaoSession().getUserDao();
        for (User u : users) {
            int bcount = countChatBoxAndUsers(u.getUid());
            int rcount = countBuddyRequests(u.getUid());
            if (bcount <= 0 && rcount <= 0) {
                dao.j(u);
            } else {
                u.setRelation(u.getRelation() & ~2);
                u.setNick_name("");
                dao.C(u);
            }
        }
    }

    /**
     * Each stored row is looked up by its Lid and Cid pair, so the incoming objects need not carry
     * a key. Pairs with no stored row are skipped.
     */
    public void deleteLetterUsers(List<LetterUser> users) {
        LetterUserDao dao = getDaoSession().getLetterUserDao();
        for (LetterUser u : users) {
            h_2<LetterUser> builder = dao.N();
            builder.v(LetterUserDao.Properties.Lid.a(u.getLid()), LetterUserDao.Properties.Cid.a(u.getCid()));
            u = builder.d().i();
            if (u != null) {
                dao.j(u);
            }
        }
    }

    /**
     * An empty table takes the list directly. Otherwise stored rows matching each incoming Lid and
     * Cid pair are passed to i first, then the whole list goes to w.
     */
    public void saveLetterUsers(List<LetterUser> users) {
        LetterUserDao dao = getDaoSession().getLetterUserDao();

        if (dao.N().k() == 0) {
            dao.w(users);
        } else {
            List<LetterUser> dus = new ArrayList<>();
            for (LetterUser u : users) {
                h_2<LetterUser> builder = dao.N();
                builder.v(LetterUserDao.Properties.Lid.a(u.getLid()), LetterUserDao.Properties.Cid.a(u.getCid()));
                LetterUser du = builder.d().i();
                if (du != null) {
                    dus.add(du);
                }
            }

            if (!dus.isEmpty()) {
                dao.i(dus);
            }

            dao.w(users);
        }

    }

    public DaoMaster openDatabase(String dbName) {
        dbHelper = new SchemaUpgradeHelper(BaseApplication.getContext(), dbName, null);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return new DaoMaster(db);
    }

    public DaoSession getDaoSession() {
        // each logged-in user gets its own database file
        String dbName = databaseName;
        // With uid 42 the file is "42fun.db". With uid 0 it is "fun.db".
        if (GlanceApplication.getApp().getUid() != 0) {
            dbName = GlanceApplication.getApp().getUid() + dbName;
        }
        // The session is opened lazily and reopened when the current uid maps to a different file
        // name.
        if (daoSession == null) {
            daoSession = openDatabase(dbName).newSession();
        } else {
            if (dbHelper.getDatabaseName().equals(dbName)) {
                if (dbHelper != null) {
                    return daoSession;
                } else {
                    dbHelper.close();
                    dbHelper = null;
                }
            }
            daoSession = openDatabase(dbName).newSession();
        }

        return daoSession;
    }

    public LetterUser getLetterUser(long cid) {
        long lid = GlanceApplication.getApp().getUid();
        LetterUserDao dao = getDaoSession().getLetterUserDao();
        h_2<LetterUser> builder = dao.N();
        builder.v(LetterUserDao.Properties.Cid.a(cid), LetterUserDao.Properties.Lid.h(lid));
        // Returns the first match, or null when none exists.
        List<LetterUser> ids = builder.q();
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        return ids.get(0);
    }


    public int countBuddyRequests(long userId) {
        BuddyRequestDao buddyRequestDao = getDaoSession().getBuddyRequestDao();
        h_2<BuddyRequest> brbuilder = buddyRequestDao.N();
        brbuilder.v(BuddyRequestDao.Properties.From_user_id.a(userId));
        // The long count is narrowed to int.
        return (int)brbuilder.e().d();
    }

    public int countChatBoxAndUsers(long uid) {
        ChatBoxAndUserDao chatBoxAndUserDao = getDaoSession().getChatBoxAndUserDao();
        h_2<ChatBoxAndUser> builder = chatBoxAndUserDao.N();
        builder.v(ChatBoxAndUserDao.Properties.Uid.a(uid));
        return (int)builder.e().d();
    }

    public ChatBox getChatBox(long chatBoxId) {
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        h_2<ChatBox> builder = dao.N();
        builder.v(ChatBoxDao.Properties.Id.a(chatBoxId));
        ChatBox cb = builder.d().i();
        return cb;
    }

    public User getUserWithRelation(long uid) {
        UserDao userDao = getDaoSession().getUserDao();
        h_2<User> builder = userDao.N();
        // Raw SQL condition on bit 2 of RELATION, the same bit updateUsers clears.
        builder.v(UserDao.Properties.Uid.a(uid), new j_2.c_2("RELATION & 2 = 2"));
        return builder.d().i();
    }

    public User getUser(long uid) {
        UserDao userDao = getDaoSession().getUserDao();
        h_2<User> builder = userDao.N();
        builder.v(UserDao.Properties.Uid.a(uid));
        return builder.d().i();
    }

    /**
     * Makes each box's links match syncTempUsers. Existing rows are read before the new ones go to
     * A, and those whose uid is absent from the new list go to i. A null syncTempUsers leaves the
     * uid set empty, so every existing link of that box is in deletes.
     */
    public void saveChatBoxUsers(List<ChatBox> chatBoxes) {
        for (ChatBox cb : chatBoxes) {
            List<User> users = cb.syncTempUsers;
            List<ChatBoxAndUser> chatBoxAndUsers = new ArrayList<>();
            Set<Long> uidcache = new HashSet<>();
            if (users != null) {
                for (User u : users) {
                    uidcache.add(u.getUid());
                    ChatBoxAndUser cau = new ChatBoxAndUser();
                    cau.setCid(cb.getId());
                    cau.setUid(u.getUid());
                    chatBoxAndUsers.add(cau);
                }
            }

            ChatBoxAndUserDao chatBoxAndUserDao = getDaoSession().getChatBoxAndUserDao();
            h_2<ChatBoxAndUser> builder = chatBoxAndUserDao.N();
            builder.v(ChatBoxAndUserDao.Properties.Cid.a(cb.getId()));
            List<ChatBoxAndUser> exists = builder.d().g();
            chatBoxAndUserDao.A(chatBoxAndUsers);
            List<ChatBoxAndUser> deletes = new ArrayList<>();
            if (exists != null && !exists.isEmpty()) {
                for (ChatBoxAndUser cau : exists) {
                    if (uidcache.contains(cau.getUid())) {
                        continue;
                    }
                    deletes.add(cau);
                }
            }
            if (deletes.size() > 0) {
                chatBoxAndUserDao.i(deletes);
            }

        }
    }

    /**
     * Passes update time 0, which never advances a stored update time. A count of 0 resets a
     * stored box's unread count to zero rather than adding nothing.
     */
    public void addUnreadCount(long cid, int count) {
        updateUnreadCount(cid, count, 0);
    }

    /**
     * For a stored box, a count of 0 resets the unread count and any other count is added, so 2
     * plus 3 gives 5. The update time only moves forward.
     */
    public void updateUnreadCount(long cid, int count, long updateTime) {
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        int unreadCount;
        ChatBox cb = dao.E(cid);
        if (cb != null) {
            unreadCount = cb.getUnread_count();
            if (count == 0) {
                cb.setUnread_count(0);
            } else {
                cb.setUnread_count(unreadCount + count);
            }

            if (updateTime > cb.getUpdate_time()) {
                cb.setUpdate_time(updateTime);
            }

            dao.S(cb);
        } else {
            // No box yet, so counts are buffered and summed. A buffered count of 0 stays as it is.
            // The buffered update time is overwritten by each call, even with a smaller value.
            PendingCount pendingCount = pendingCounts.get(cid);
            if (pendingCount == null) {
                pendingCounts.put(cid, new PendingCount(count, updateTime));
            } else {
                pendingCounts.put(cid, new PendingCount(pendingCount.unreadCount + count, updateTime));
            }

        }
    }

    /**
     * The update time is set unconditionally here, and a buffered unread count is kept.
     */
    public void updateTime(long cid, long updateTime) {
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        ChatBox cb = dao.E(cid);
        if (cb != null) {
            cb.setUpdate_time(updateTime);
            dao.S(cb);
        } else {
            PendingCount pendingCount = pendingCounts.get(cid);
            if (pendingCount == null) {
                pendingCounts.put(cid, new PendingCount(0, updateTime));
            } else {
                pendingCounts.put(cid, new PendingCount(pendingCount.unreadCount, updateTime));
            }
        }
    }

    public void touchChatBox(long cid) {
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        ChatBox cb = dao.E(cid);
        if (cb != null) {
            // A weight of -1 becomes 0 when touched. Other weights are kept.
            if (cb.getWeight() == -1) {
                cb.setWeight(0);
            }
            cb.setUpdate_time(System.currentTimeMillis());
            dao.S(cb);
        }
    }

    public void saveChatBoxes(List<ChatBox> chatBoxes) {
        if (chatBoxes == null)
            return;
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        for (ChatBox cb : chatBoxes) {
            ChatBox ocb = dao.E(cb.getId());
            if (ocb != null) {
                // Keeps the later update time: stored 100 and incoming 90 keep 100. The stored
                // unread count always replaces the incoming one.
                cb.setUpdate_time(cb.getUpdate_time() > ocb.getUpdate_time() ? cb.getUpdate_time() : ocb.getUpdate_time());
                cb.setUnread_count(ocb.getUnread_count());
            } else {
                // Create time is taken from the incoming update time before any buffered values
                // replace the update time.
                cb.setCreate_time(cb.getUpdate_time());
                //restore pending unread count & update time
                PendingCount pendingCount = pendingCounts.get(cb.getId());

                if (pendingCount != null) {
                    cb.setUnread_count(pendingCount.unreadCount);
                    cb.setUpdate_time(pendingCount.updateTime);
                    // Removed so the buffered values apply only once.
                    pendingCounts.remove(cb.getId());
                }
            }
        }
        dao.A(chatBoxes);
    }


    public void saveSnaps(List<Snap> snaps) {
        SnapDao snapDao = getDaoSession().getSnapDao();
        for (Snap s : snaps) {
            // For the current user's own snap carrying a local id, the row stored under that local
            // id goes to j before s is stored.
            if (s.getLocal_id() != 0 && s.getOwnerId() == GlanceApplication.getApp().getUid()) {
                Snap snap = snapDao.E(s.getLocal_id());
                if (snap != null) {
                    snapDao.j(snap);
                }
            }

            snapDao.z(s);

            // Own snaps only update the box time. Snaps from others add one unread.
            if (s.getOwnerId() == GlanceApplication.getApp().getUid()) {
                updateTime(s.getChatbox_id(), s.getCreate_time());
            } else {
                updateUnreadCount(s.getChatbox_id(), 1, s.getCreate_time());
            }

            if (s.getType() == 4) {
                Snap original = snapDao.E(s.getId());
                if (original == null || original.getType() == 4)
                    continue;
                h_2<Snap> builder = snapDao.N();
                builder.v(SnapDao.Properties.Replied_snap_id.a(s.getId()));
                List<Snap> replies = builder.d().g();
                if (replies != null && !replies.isEmpty()) {
                    for (Snap r : replies) {
                        r.setReplied_snap(s);
                        snapDao.z(r);
                    }
                }
            }
        }
    }

    public void markSnapRead(long sid) {
        // Ids of zero or below are ignored.
        if (sid <= 0)
            return;
        SnapDao snapDao = getDaoSession().getSnapDao();
        Snap snap = snapDao.E(sid);
        if (snap != null) {
            snap.setUnread(0);
            snapDao.S(snap);
        }
    }
}
