/*
 * Exercises DatabaseManager against the greenDAO session held by GreendaoDBManager. setUp empties
 * the chat box, snap, chat-box-user and user tables and detaches cached entities, so each test
 * starts from no rows. The tests write through the manager and read back through the manager or
 * straight through the DAOs. They call forget first whenever a check must see the stored rows
 * rather than objects the session still holds. Together they fix the chat list's order, how saving
 * a known box merges its time and unread count, counts recorded before a box exists, and what
 * deleting a box removes.
 */
package com.veltetro.glance.chatstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.Snap;
import com.veltetro.glance.data.User;
import com.veltetro.glance.greendao.ChatBoxDao;
import com.veltetro.glance.greendao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The chat box and snap round trips of DatabaseManager on the user's database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private DatabaseManager db;
    private DaoSession session;

    @Before
    public void setUp() {
        // The tables are cleared here because rows from an earlier test would otherwise show up in
        // this one.
        db = GreendaoDBManager.getInstance();
        session = db.getDaoSession();
        session.getChatBoxDao().deleteAll();
        session.getSnapDao().deleteAll();
        session.getChatBoxAndUserDao().deleteAll();
        session.getUserDao().deleteAll();
        forget();
    }

    /** Drops the loaded entities, so the next load reads the rows. */
    private void forget() {
        // Without detaching, a load would hand back the object already held in the session's
        // identity scope instead of the stored row.
        session.getChatBoxDao().detachAll();
        session.getSnapDao().detachAll();
        session.getChatBoxAndUserDao().detachAll();
        session.getUserDao().detachAll();
    }

    /**
     * Type and weight decide whether the chat list shows a box, and update_time orders boxes of
     * equal weight.
     */
    private static ChatBox box(long id, int type, int weight, long updateTime) {
        ChatBox box = new ChatBox();
        box.setId(id);
        box.setType(type);
        box.setWeight(weight);
        box.setUpdate_time(updateTime);
        return box;
    }

    private static Snap snap(long id, long cid, long owner, long createTime) {
        Snap snap = new Snap();
        snap.setId(id);
        snap.setChatbox_id(cid);
        snap.setOwnerId(owner);
        snap.setCreate_time(createTime);
        snap.setType(1);
        snap.setText_content("s" + id);
        return snap;
    }

    /**
     * Turns a result into an id array, so its order can be checked in one comparison.
     */
    private static long[] ids(List<ChatBox> boxes) {
        long[] ids = new long[boxes.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = boxes.get(i).getId();
        }
        return ids;
    }

    @Test
    public void chatListShowsVisibleBoxesByWeightThenUpdateTimeWithTheirSnaps() {
        // Trace: box 4 has weight -1 and box 5 has type 4, so the query drops both. Box 1 has
        // weight 1 and leads. Boxes 3 and 2 share weight 0, and box 3's time rises from 200 to 260
        // through its newest snap, which beats box 2's 255.
        db.saveChatBoxes(new ArrayList<>(Arrays.asList(
                box(1, 0, 1, 100), box(2, 1, 0, 255), box(3, 0, 0, 200), box(4, 0, -1, 50), box(5, 4, 0, 10))));
        db.saveSnaps(Arrays.asList(snap(11, 3, 99, 250), snap(12, 3, 99, 260)));

        // the chat list's query (ChatListFragment.loadChatBoxes)
        QueryBuilder<ChatBox> qb = session.getChatBoxDao().queryBuilder();
        // A weight of -1 hides a box, and only types 0 and 1 are listed.
        qb.where(ChatBoxDao.Properties.Weight.notEq(-1),
                qb.or(ChatBoxDao.Properties.Type.eq(0), ChatBoxDao.Properties.Type.eq(1)));
        qb.orderDesc(ChatBoxDao.Properties.Weight, ChatBoxDao.Properties.Update_time);
        List<ChatBox> list = qb.build().list();

        // the stuck box first, then the newest: box 3's snaps moved it ahead of box 2
        assertEquals("[1, 3, 2]", Arrays.toString(ids(list)));
        ChatBox moved = list.get(1);
        // The last snap is the one with the latest create time, 260, which is snap 12.
        assertEquals(12, moved.loadLastSnapData().getId());
        // setLoadSnapsCount returns how many snaps were loaded for the box: both of box 3's.
        assertEquals(2, moved.setLoadSnapsCount());
        // snaps of another user count as unread and move the box's time on
        assertEquals(2, moved.getUnread_count());
        assertEquals(260, moved.getUpdate_time());
    }

    @Test
    public void savingAKnownBoxKeepsTheLaterTimeAndTheStoredUnreadCount() {
        // Trace: the box is stored with time 100 and unread 0. addUnreadCount raises the unread
        // count to 3. The incoming copy carries time 90 and unread 7, yet the row keeps 100 and 3.
        db.saveChatBoxes(new ArrayList<>(Collections.singletonList(box(1, 0, 0, 100))));
        db.addUnreadCount(1, 3);
        ChatBox incoming = box(1, 0, 0, 90);
        incoming.setUnread_count(7);
        db.saveChatBoxes(new ArrayList<>(Collections.singletonList(incoming)));

        // Detach first, so the load reads the merged row rather than the incoming object.
        forget();
        ChatBox stored = session.getChatBoxDao().load(1L);
        assertEquals(100, stored.getUpdate_time());
        assertEquals(3, stored.getUnread_count());
    }

    @Test
    public void countsForABoxNotYetStoredApplyOnceWhenItIsFirstSaved() {
        // Two counts arrive for box 8 before it exists: 2 at time 500, then 1 at time 400. The
        // first save applies their sum, 3, and the time of the later call, 400, even though 500
        // was higher.
        db.updateUnreadCount(8, 2, 500);
        db.updateUnreadCount(8, 1, 400);
        db.saveChatBoxes(new ArrayList<>(Collections.singletonList(box(8, 0, 0, 100))));
        forget();
        ChatBox stored = session.getChatBoxDao().load(8L);
        assertEquals(3, stored.getUnread_count());
        assertEquals(400, stored.getUpdate_time());

        // After the box is deleted and saved again, the earlier counts are not applied again. The
        // row gets unread 0 and the box's own time 100.
        session.getChatBoxDao().deleteByKey(8L);
        db.saveChatBoxes(new ArrayList<>(Collections.singletonList(box(8, 0, 0, 100))));
        forget();
        stored = session.getChatBoxDao().load(8L);
        assertEquals(0, stored.getUnread_count());
        assertEquals(100, stored.getUpdate_time());
    }

    @Test
    public void clearingBoxesRemovesTheirSnapsAndMembers() {
        User member = new User();
        member.setUid(42);
        session.getUserDao().insert(member);
        ChatBox gone = box(1, 0, 0, 100);
        // syncTempUsers carries the members that saveChatBoxUsers links to each box.
        gone.syncTempUsers = Collections.singletonList(member);
        ChatBox kept = box(2, 0, 0, 100);
        kept.syncTempUsers = Collections.singletonList(member);
        List<ChatBox> boxes = new ArrayList<>(Arrays.asList(gone, kept));
        db.saveChatBoxes(boxes);
        db.saveChatBoxUsers(boxes);
        // A second save of the same members must not add duplicate links, and the count of 1 below
        // depends on that.
        db.saveChatBoxUsers(boxes);
        db.saveSnaps(Arrays.asList(snap(11, 1, 99, 200), snap(21, 2, 99, 200)));

        // Deleting box 1 must also remove snap 11 and box 1's link to user 42, while box 2 keeps
        // its member and snap 21.
        db.deleteChatBoxes(Collections.singletonList(session.getChatBoxDao().load(1L)));

        forget();
        assertNull(session.getChatBoxDao().load(1L));
        assertNull(session.getSnapDao().load(11L));
        // The user row itself stays, and only box 2's link to it remains.
        assertEquals(1, db.countChatBoxAndUsers(42));
        ChatBox left = session.getChatBoxDao().load(2L);
        assertEquals(1, left.getUsers().size());
        assertEquals(1, left.setLoadSnapsCount());
    }
}
