package com.veltetro.glance.chatstore;

import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.greendao.ChatBoxDao;
import com.veltetro.glance.greendao.SnapDao;

/**
 * The name the chat screens use for DatabaseManager: the same single instance and session, with
 * the draft helpers of the chat screen.
 */
public class GreendaoDBManager extends DatabaseManager {

    public static GreendaoDBManager getInstance() {
        return (GreendaoDBManager) DatabaseManager.getInstance();
    }

    /** Deletes the draft snaps (is_draft 1) of the box cid. */
    public void clearDraft(long cid) {
        SnapDao dao = getDaoSession().getSnapDao();
        dao.deleteInTx(dao.queryBuilder()
                .where(SnapDao.Properties.Chatbox_id.eq(cid), SnapDao.Properties.Is_draft.eq(1L))
                .list());
    }

    /** Sets the box's update time to the create time of its last snap; a box not stored is skipped. */
    public void updateLastSnapTime(long cid, long createTime) {
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        ChatBox box = dao.load(cid);
        if (box != null) {
            box.setUpdate_time(createTime);
            dao.update(box);
        }
    }
}
