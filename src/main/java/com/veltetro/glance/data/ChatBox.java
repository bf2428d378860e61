package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinalwb.are.render.AreTextView;
import com.veltetro.glance.greendao.DaoSession;
import com.veltetro.glance.greendao.SnapDao;
import com.veltetro.glance.greendao.UserDao;

import org.greenrobot.greendao.DaoException;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * greenDAO entity for one chat box: type 0 is a one-to-one chat, 1 a group or channel chat, 4 an
 * activity or letter box. Its members come through ChatBoxAndUser rows (cid, uid); users,
 * loadLastSnapData and setLoadSnapsCount need the box attached to a session. A box handed to a
 * screen as a Parcelable carries its stored fields and its members.
 */
public class ChatBox extends DBDataModel implements Parcelable {

    private long id;
    private int type;
    private String name;
    private String cover_url;
    private long owner;
    private int weight;
    private int public_status;
    private boolean muted;
    private int member_count;
    private int unread_count;
    private long update_time;
    private long create_time;
    private String latestMsg;
    private String additional_info;
    private int intimacy_score;

    /** Members from a sync, written to ChatBoxAndUser by DatabaseManager.saveChatBoxUsers. */
    public transient List<User> syncTempUsers;
    /** The latest snap, set while the chat list is built. */
    public transient Snap lastSnap;
    /** The other side of a letter box (type 4), when known. */
    public transient LetterUser letterUser;
    /** The time the chat list sorts and shows. */
    public transient long lastUpdateTime;

    private List<User> users;

    private transient DaoSession daoSession;

    public ChatBox(long id, int type, String name, String cover_url, long owner, int weight, int public_status,
            boolean muted, int member_count, int unread_count, long update_time, long create_time, String latestMsg,
            String additional_info, int intimacy_score) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.cover_url = cover_url;
        this.owner = owner;
        this.weight = weight;
        this.public_status = public_status;
        this.muted = muted;
        this.member_count = member_count;
        this.unread_count = unread_count;
        this.update_time = update_time;
        this.create_time = create_time;
        this.latestMsg = latestMsg;
        this.additional_info = additional_info;
        this.intimacy_score = intimacy_score;
    }

    public ChatBox() {
    }

    protected ChatBox(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        name = in.readString();
        cover_url = in.readString();
        owner = in.readLong();
        weight = in.readInt();
        public_status = in.readInt();
        muted = in.readByte() != 0;
        member_count = in.readInt();
        unread_count = in.readInt();
        update_time = in.readLong();
        create_time = in.readLong();
        latestMsg = in.readString();
        additional_info = in.readString();
        intimacy_score = in.readInt();
        users = in.createTypedArrayList(User.CREATOR);
    }

    public static final Creator<ChatBox> CREATOR = new Creator<ChatBox>() {
        @Override
        public ChatBox createFromParcel(Parcel in) {
            return new ChatBox(in);
        }

        @Override
        public ChatBox[] newArray(int size) {
            return new ChatBox[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /** The members go along, read from the database first when the box is attached. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(cover_url);
        dest.writeLong(owner);
        dest.writeInt(weight);
        dest.writeInt(public_status);
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeInt(member_count);
        dest.writeInt(unread_count);
        dest.writeLong(update_time);
        dest.writeLong(create_time);
        dest.writeString(latestMsg);
        dest.writeString(additional_info);
        dest.writeInt(intimacy_score);
        dest.writeTypedList(daoSession != null ? getUsers() : users);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPublic_status() {
        return public_status;
    }

    public void setPublic_status(int public_status) {
        this.public_status = public_status;
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(String latestMsg) {
        this.latestMsg = latestMsg;
    }

    public String getAdditional_info() {
        return additional_info;
    }

    public void setAdditional_info(String additional_info) {
        this.additional_info = additional_info;
    }

    public int getIntimacy_score() {
        return intimacy_score;
    }

    public void setIntimacy_score(int intimacy_score) {
        this.intimacy_score = intimacy_score;
    }

    public boolean isSingle() {
        return type == 0;
    }

    /** The member that is not uid, or null when the box holds no other member. */
    public User getSingleUser(long uid) {
        List<User> members = getUsers();
        for (User u : members) {
            if (u.getUid() != uid) {
                return u;
            }
        }
        return null;
    }

    /** The stored member whose uid is the owner, else a user carrying only the owner's uid. */
    public User getChatBoxOwnUser() {
        for (User u : getUsers()) {
            if (u.getUid() == owner) {
                return u;
            }
        }
        User ownUser = new User();
        ownUser.setUid(owner);
        return ownUser;
    }

    /** A one-to-one box is named after the other member, any other box by its own name. */
    public String getChatboxName(long uid) {
        if (isSingle()) {
            User user = getSingleUser(uid);
            if (user != null) {
                return user.getDisplayNameOrNickName();
            }
        }
        return name;
    }

    /** The unread count as shown in a badge: above 99 it reads "99+". */
    public String getUnreadStr() {
        return unread_count > 99 ? "99+" : String.valueOf(unread_count);
    }

    public String getErrorContent(String msg) {
        return "<font color='#FF4E4E'>[发送失败]</font>" + msg;
    }

    public String getSenddingContent(String msg) {
        return "<font color='#999999'>[发送中]</font>" + msg;
    }

    /** The box's latest snap by create time, drafts included, or null. */
    public Snap loadLastSnapData() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        List<Snap> snaps = daoSession.getSnapDao().queryBuilder()
                .where(SnapDao.Properties.Chatbox_id.eq(id))
                .orderDesc(SnapDao.Properties.Create_time)
                .limit(1)
                .list();
        return snaps.isEmpty() ? null : snaps.get(0);
    }

    /**
     * Reads the latest snap off the main thread and shows its preview in view: the text of a text
     * snap, a label for the other kinds, with the sender's name in front when it is not uid. A box
     * without snaps leaves view as it is.
     */
    public Disposable loadLatestSnap(AreTextView view, long uid) {
        return Maybe.fromCallable(this::loadLastSnapData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(snap -> {
                    String msg;
                    switch (snap.getType()) {
                        case 0:
                            msg = "[视频消息]";
                            break;
                        case 1:
                        case 4:
                            msg = snap.getText_content();
                            break;
                        case 2:
                        case 8:
                            msg = "[图片消息]";
                            break;
                        case 5:
                            msg = "[语音消息]";
                            break;
                        case 9:
                            msg = "[表情消息]";
                            break;
                        case 10:
                            msg = "[地理位置]";
                            break;
                        default:
                            msg = snap.getText_content() != null ? snap.getText_content() : "[不支持的消息类型]";
                            break;
                    }
                    if (snap.getOwnerId() != uid) {
                        msg = snap.getOwner_name() + ": " + msg;
                    }
                    view.displayText(msg);
                }, throwable -> {
                });
    }

    /** Counts the stored snaps of this box. */
    public long setLoadSnapsCount() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return daoSession.getSnapDao().queryBuilder()
                .where(SnapDao.Properties.Chatbox_id.eq(id))
                .buildCount().count();
    }

    /**
     * To-many relationship through ChatBoxAndUser, resolved on first access and then kept.
     */
    public List<User> getUsers() {
        if (users == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            List<User> usersNew = targetDao.getUsersByChatBoxId(id);
            synchronized (this) {
                if (users == null) {
                    users = usersNew;
                }
            }
        }
        return users;
    }

    /** Attaches the entity to daoSession (ChatBoxDao does so for every box it reads); null detaches it. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
