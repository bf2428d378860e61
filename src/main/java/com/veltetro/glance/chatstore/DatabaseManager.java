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

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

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
            instance = new GreendaoDBManager();
        }
        return instance;
    }

    private SchemaUpgradeHelper dbHelper;

    private void deleteChatBoxAndUsers(List<Long> cids) {
        if (cids==null || cids.isEmpty()) {
            return;
        }
        ChatBoxAndUserDao dao = getDaoSession().getChatBoxAndUserDao();
        QueryBuilder<ChatBoxAndUser> builder = dao.queryBuilder();
        builder.where(ChatBoxAndUserDao.Properties.Cid.in(cids));
        List<ChatBoxAndUser> caus = builder.build().list();
        if (caus != null && !caus.isEmpty()) {
            for (ChatBoxAndUser cau : caus) {
                dao.delete(cau);
            }
        }

    }

    /**
     * cids must not be null because every id is iterated to clear the stored latest message. That
     * way no chat box keeps a latest message after its snaps are gone.
     */
    public void deleteSnapsByChatboxIds(List<Long> cids) {
        SnapDao dao = getDaoSession().getSnapDao();
        QueryBuilder<Snap> builder = dao.queryBuilder();
        builder.where(SnapDao.Properties.Chatbox_id.in(cids));
        List<Snap> snaps = builder.build().list();
        if (snaps != null && !snaps.isEmpty()) {
            dao.deleteInTx(snaps);
        }
        for (long cid : cids) {
            clearLatestMsg(cid);
        }
    }

    public void clearLatestMsg(long cid) {
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        ChatBox chatBox = dao.load(cid);
        if (chatBox != null) {
            chatBox.setLatestMsg("");
            dao.update(chatBox);
        }
    }

    /**
     * Member links and snaps are handled by id before the boxes themselves are passed to deleteInTx, so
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
        dao.deleteInTx(chatBoxes);
    }

    /**
     * A user still referenced by a chat box link or a buddy request is kept. Bit 2 of its relation
     * is cleared and its nickname emptied, for example relation 3 becomes 1, so
     * getUserWithRelation stops returning it. Only unreferenced users are deleted.
     */
    public void updateUsers(List<User> users) {
        UserDao dao = getDaoSession().getUserDao();
        for (User u : users) {
            int bcount = countChatBoxAndUsers(u.getUid());
            int rcount = countBuddyRequests(u.getUid());
            if (bcount <= 0 && rcount <= 0) {
                dao.delete(u);
            } else {
                u.setRelation(u.getRelation() & ~2);
                u.setNick_name("");
                dao.update(u);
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
            QueryBuilder<LetterUser> builder = dao.queryBuilder();
            builder.where(LetterUserDao.Properties.Lid.eq(u.getLid()), LetterUserDao.Properties.Cid.eq(u.getCid()));
            u = builder.build().unique();
            if (u != null) {
                dao.delete(u);
            }
        }
    }

    /**
     * An empty table takes the list directly. Otherwise stored rows matching each incoming Lid and
     * Cid pair are passed to deleteInTx first, then the whole list goes to insertInTx.
     */
    public void saveLetterUsers(List<LetterUser> users) {
        LetterUserDao dao = getDaoSession().getLetterUserDao();

        if (dao.queryBuilder().count() == 0) {
            dao.insertInTx(users);
        } else {
            List<LetterUser> dus = new ArrayList<>();
            for (LetterUser u : users) {
                QueryBuilder<LetterUser> builder = dao.queryBuilder();
                builder.where(LetterUserDao.Properties.Lid.eq(u.getLid()), LetterUserDao.Properties.Cid.eq(u.getCid()));
                LetterUser du = builder.build().unique();
                if (du != null) {
                    dus.add(du);
                }
            }

            if (!dus.isEmpty()) {
                dao.deleteInTx(dus);
            }

            dao.insertInTx(users);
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
        QueryBuilder<LetterUser> builder = dao.queryBuilder();
        builder.where(LetterUserDao.Properties.Cid.eq(cid), LetterUserDao.Properties.Lid.notEq(lid));
        // Returns the first match, or null when none exists.
        List<LetterUser> ids = builder.list();
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        return ids.get(0);
    }


    public int countBuddyRequests(long userId) {
        BuddyRequestDao buddyRequestDao = getDaoSession().getBuddyRequestDao();
        QueryBuilder<BuddyRequest> brbuilder = buddyRequestDao.queryBuilder();
        brbuilder.where(BuddyRequestDao.Properties.From_user_id.eq(userId));
        // The long count is narrowed to int.
        return (int)brbuilder.buildCount().count();
    }

    public int countChatBoxAndUsers(long uid) {
        ChatBoxAndUserDao chatBoxAndUserDao = getDaoSession().getChatBoxAndUserDao();
        QueryBuilder<ChatBoxAndUser> builder = chatBoxAndUserDao.queryBuilder();
        builder.where(ChatBoxAndUserDao.Properties.Uid.eq(uid));
        return (int)builder.buildCount().count();
    }

    public ChatBox getChatBox(long chatBoxId) {
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        QueryBuilder<ChatBox> builder = dao.queryBuilder();
        builder.where(ChatBoxDao.Properties.Id.eq(chatBoxId));
        ChatBox cb = builder.build().unique();
        return cb;
    }

    public User getUserWithRelation(long uid) {
        UserDao userDao = getDaoSession().getUserDao();
        QueryBuilder<User> builder = userDao.queryBuilder();
        // Raw SQL condition on bit 2 of RELATION, the same bit updateUsers clears.
        builder.where(UserDao.Properties.Uid.eq(uid), new WhereCondition.StringCondition("RELATION & 2 = 2"));
        return builder.build().unique();
    }

    public User getUser(long uid) {
        UserDao userDao = getDaoSession().getUserDao();
        QueryBuilder<User> builder = userDao.queryBuilder();
        builder.where(UserDao.Properties.Uid.eq(uid));
        return builder.build().unique();
    }

    /**
     * Makes each box's links match syncTempUsers. Existing rows are read before the new ones go to
     * insertOrReplaceInTx, then all of them go to deleteInTx: the new rows hold every current member,
     * so a kept old row would list that member twice. A null syncTempUsers leaves the box no links.
     */
    public void saveChatBoxUsers(List<ChatBox> chatBoxes) {
        for (ChatBox cb : chatBoxes) {
            List<User> users = cb.syncTempUsers;
            List<ChatBoxAndUser> chatBoxAndUsers = new ArrayList<>();
            if (users != null) {
                for (User u : users) {
                    ChatBoxAndUser cau = new ChatBoxAndUser();
                    cau.setCid(cb.getId());
                    cau.setUid(u.getUid());
                    chatBoxAndUsers.add(cau);
                }
            }

            ChatBoxAndUserDao chatBoxAndUserDao = getDaoSession().getChatBoxAndUserDao();
            QueryBuilder<ChatBoxAndUser> builder = chatBoxAndUserDao.queryBuilder();
            builder.where(ChatBoxAndUserDao.Properties.Cid.eq(cb.getId()));
            List<ChatBoxAndUser> exists = builder.build().list();
            chatBoxAndUserDao.insertOrReplaceInTx(chatBoxAndUsers);
            List<ChatBoxAndUser> deletes = new ArrayList<>();
            if (exists != null && !exists.isEmpty()) {
                deletes.addAll(exists);
            }
            if (deletes.size() > 0) {
                chatBoxAndUserDao.deleteInTx(deletes);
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
        ChatBox cb = dao.load(cid);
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

            dao.update(cb);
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
        ChatBox cb = dao.load(cid);
        if (cb != null) {
            cb.setUpdate_time(updateTime);
            dao.update(cb);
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
        ChatBox cb = dao.load(cid);
        if (cb != null) {
            // A weight of -1 becomes 0 when touched. Other weights are kept.
            if (cb.getWeight() == -1) {
                cb.setWeight(0);
            }
            cb.setUpdate_time(System.currentTimeMillis());
            dao.update(cb);
        }
    }

    public void saveChatBoxes(List<ChatBox> chatBoxes) {
        if (chatBoxes == null)
            return;
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        for (ChatBox cb : chatBoxes) {
            ChatBox ocb = dao.load(cb.getId());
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
        dao.insertOrReplaceInTx(chatBoxes);
    }


    public void saveSnaps(List<Snap> snaps) {
        SnapDao snapDao = getDaoSession().getSnapDao();
        for (Snap s : snaps) {
            // For the current user's own snap carrying a local id, the row stored under that local
            // id is deleted before s is stored.
            if (s.getLocal_id() != 0 && s.getOwnerId() == GlanceApplication.getApp().getUid()) {
                Snap snap = snapDao.load(s.getLocal_id());
                if (snap != null) {
                    snapDao.delete(snap);
                }
            }

            snapDao.insertOrReplace(s);

            // Own snaps only update the box time. Snaps from others add one unread.
            if (s.getOwnerId() == GlanceApplication.getApp().getUid()) {
                updateTime(s.getChatbox_id(), s.getCreate_time());
            } else {
                updateUnreadCount(s.getChatbox_id(), 1, s.getCreate_time());
            }

            if (s.getType() == 4) {
                Snap original = snapDao.load(s.getId());
                if (original == null || original.getType() == 4)
                    continue;
                QueryBuilder<Snap> builder = snapDao.queryBuilder();
                builder.where(SnapDao.Properties.Replied_snap_id.eq(s.getId()));
                List<Snap> replies = builder.build().list();
                if (replies != null && !replies.isEmpty()) {
                    for (Snap r : replies) {
                        r.setReplied_snap(s);
                        snapDao.insertOrReplace(r);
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
        Snap snap = snapDao.load(sid);
        if (snap != null) {
            snap.setUnread(0);
            snapDao.update(snap);
        }
    }
}
