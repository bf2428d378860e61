/*
 * Turns server sync replies for the signed-in user into stored chat boxes, snaps and member
 * profiles, and keeps the last key reached for each sync type. A request reads the stored key and
 * sends it through SocketMessages. applySync converts each item with the to* helpers, splits the
 * items into adds and updates by whether a row already loads under their id, saves them, removes
 * the rows listed as deleted, and then calls confirm. Events carrying the three lists are posted
 * only after confirm has stored and sent the new key.
 */
package com.veltetro.glance.socket.api;

import android.content.SharedPreferences;

import com.veltetro.base.BaseApplication;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.chatstore.DatabaseManager;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.ImageInfo;
import com.veltetro.glance.data.Location;
import com.veltetro.glance.data.Snap;
import com.veltetro.glance.data.User;
import com.veltetro.glance.greendao.ChatBoxDao;
import com.veltetro.glance.greendao.SnapDao;
import com.veltetro.glance.greendao.UserDao;
import com.veltetro.glance.socket.model.ChatBoxSyncDone;
import com.veltetro.glance.socket.model.SnapClearSyncDone;
import com.veltetro.glance.socket.model.SnapSyncDone;
import com.veltetro.proto.im.AuvSync;
import com.veltetro.proto.im.ImObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sync keys of the signed-in user, one per AuvSync.SyncType, and the sync itself: a key is the
 * point up to which the local database holds the server's chat boxes and snaps. A sync reply is
 * written to the database, its key stored and confirmed, and the screens told through the events.
 */
public class ChatboxKeys {

    /**
     * Name of the SharedPreferences file that holds the keys; renaming it makes every key read as
     * 0, so the next sync starts from the beginning.
     */
    private static final String PREFS = "chatbox_keys";

    /**
     * Returns 0 when no key is stored yet for the current uid.
     */
    public static long getLastChatboxKey() {
        return getKey(AuvSync.SyncType.CHATBOX);
    }

    public static long getLastSnapKey() {
        return getKey(AuvSync.SyncType.SNAP);
    }

    /** Asks for the chat boxes and snaps that came after the stored keys; sent after sign-in. */
    public static void refresh() {
        requestSync(AuvSync.SyncType.CHATBOX);
        requestSync(AuvSync.SyncType.SNAP);
    }

    public static void requestSync(AuvSync.SyncType type) {
        // The key is read at send time, so a request sent before the previous reply is confirmed
        // asks again from the same point.
        SocketMessages.sendSync(type, getKey(type));
    }

    /** Stores one own snap (sending, sent or failed) the way a synced snap is stored. */
    public static void saveSnap(Snap snap) {
        DatabaseManager.getInstance().saveSnaps(Collections.singletonList(snap));
    }

    /**
     * Writes a sync reply (type 700) to the database. Its key is stored and confirmed only after
     * the rows are written, so a sync cut short is asked for again.
     */
    public static void applySync(AuvSync.Sync sync) {
        DatabaseManager db = DatabaseManager.getInstance();
        if (sync.getType() == AuvSync.SyncType.CHATBOX) {
            ChatBoxDao dao = db.getDaoSession().getChatBoxDao();
            List<ChatBox> adds = new ArrayList<>();
            List<ChatBox> updates = new ArrayList<>();
            for (ImObject.Chatbox box : sync.getChatboxesList()) {
                ChatBox chatBox = toChatBox(box);
                // Member profiles are written before their box is sorted, with one transaction per
                // box rather than one for the whole reply.
                saveUsers(box.getUsersList());
                (dao.load(chatBox.getId()) == null ? adds : updates).add(chatBox);
            }
            // Adds come before updates in the saved list, and the same list is passed to both
            // database calls.
            List<ChatBox> all = new ArrayList<>(adds);
            all.addAll(updates);
            db.saveChatBoxes(all);
            db.saveChatBoxUsers(all);
            List<ChatBox> deletes = new ArrayList<>();
            // Deleted ids with no stored row are skipped, so deletes holds only rows that were
            // loaded and can be shown as removed.
            for (long id : sync.getDeletedChatboxIdsList()) {
                ChatBox chatBox = dao.load(id);
                if (chatBox != null) {
                    deletes.add(chatBox);
                }
            }
            if (!deletes.isEmpty()) {
                db.deleteChatBoxes(deletes);
            }
            // Runs only after every write and delete above; if one of them throws, the key is not
            // advanced and the same range is asked for again.
            confirm(sync);
            GlanceApplication.getEventBus().post(new ChatBoxSyncDone(adds, updates, deletes));
            // SnapClearSyncDone is posted only when at least one chat box was actually removed.
            if (!deletes.isEmpty()) {
                GlanceApplication.getEventBus().post(new SnapClearSyncDone());
            }
        } else if (sync.getType() == AuvSync.SyncType.SNAP) {
            SnapDao dao = db.getDaoSession().getSnapDao();
            List<Snap> adds = new ArrayList<>();
            List<Snap> updates = new ArrayList<>();
            // Each snap costs one or two loads: first by its server id, then by local_id when that
            // is not 0.
            for (ImObject.Snap s : sync.getSnapsList()) {
                Snap snap = toSnap(s);
                // An own snap answered here replaces its local row, which is stored under local_id.
                boolean known = dao.load(snap.getId()) != null
                        || (snap.getLocal_id() != 0 && dao.load(snap.getLocal_id()) != null);
                (known ? updates : adds).add(snap);
            }
            List<Snap> all = new ArrayList<>(adds);
            all.addAll(updates);
            db.saveSnaps(all);
            List<Snap> deletes = new ArrayList<>();
            for (long id : sync.getDeletedSnapIdsList()) {
                Snap snap = dao.load(id);
                if (snap != null) {
                    deletes.add(snap);
                }
            }
            if (!deletes.isEmpty()) {
                // Snaps are removed directly through the dao in one transaction, whereas chat
                // boxes go through DatabaseManager.
                dao.deleteInTx(deletes);
            }
            confirm(sync);
            GlanceApplication.getEventBus().post(new SnapSyncDone(adds, updates, deletes));
        } else {
            // For other sync types nothing is written, but the key is still stored and confirmed
            // so the server moves on.
            confirm(sync);
        }
    }

    /**
     * Used outside the sync as well; the members are attached only as fresh User objects and
     * nothing is written to the database here.
     */
    public static ChatBox toChatBox(ImObject.Chatbox box) {
        ChatBox chatBox = new ChatBox();
        chatBox.setId(box.getId());
        chatBox.setType(box.getType());
        chatBox.setName(box.getName());
        chatBox.setCover_url(box.getCoverUrl());
        chatBox.setOwner(box.getOwner());
        chatBox.setWeight(box.getWeight());
        chatBox.setPublic_status(box.getPublicStatus());
        chatBox.setMuted(box.getMuted());
        chatBox.setMember_count(box.getMemberCount());
        chatBox.setUpdate_time(box.getUpdateTime());
        chatBox.setIntimacy_score(box.getIntimacyScore());
        List<User> users = new ArrayList<>();
        for (ImObject.User u : box.getUsersList()) {
            users.add(toUser(u, new User()));
        }
        // These members are new objects holding only the synced fields; saveUsers separately
        // merges the same data into the stored profile rows.
        chatBox.syncTempUsers = users;
        return chatBox;
    }

    private static Snap toSnap(ImObject.Snap s) {
        Snap snap = new Snap();
        snap.setId(s.getId());
        snap.setLocal_id(s.getLocalId());
        snap.setChatbox_id(s.getChatboxId());
        // The snap type is stored as the enum's numeric value, not the enum itself.
        snap.setType(s.getSnapTypeValue());
        snap.setOwnerId(s.getOwnerId());
        snap.setOwner_name(s.getOwnerName());
        snap.setOwner_head(s.getOwnerHead());
        snap.setCreate_time(s.getCreateTime());
        snap.setText_content(s.getTextContent());
        // Without an image the image fields stay unset on the new Snap.
        if (s.hasImg()) {
            snap.setImg_id(s.getImg().getId());
            snap.setImg_original_url(s.getImg().getImgUrl());
            snap.setImg_width(s.getImg().getWeight());
            snap.setImg_height(s.getImg().getHeight());
        }
        snap.setVoice_id(s.getVoiceId());
        snap.setVoice_url(s.getVoiceUrl());
        snap.setVoice_duration(s.getVoiceDuration());
        snap.setVideo_id(s.getVideoId());
        snap.setPlay_url(s.getPlayUrl());
        snap.setCover_url(s.getCoverUrl());
        snap.setJson_content(s.getJsonContent());
        List<ImageInfo> images = new ArrayList<>();
        for (ImObject.Image image : s.getMultiImgsList()) {
            images.add(new ImageInfo(image.getId(), image.getImgUrl(), image.getWeight(), image.getHeight()));
        }
        snap.setMulti_images(images);
        // Without a location, setLocation is never called.
        if (s.hasLocation()) {
            Location location = new Location();
            location.setName(s.getLocation().getName());
            location.setAddress(s.getLocation().getDesc());
            location.setLatitude(s.getLocation().getLatitude());
            location.setLongitude(s.getLocation().getLongitude());
            snap.setLocation(location);
        }
        snap.setReplied_snap_id(s.getRepliedSnapId());
        snap.setHighest_role_type(s.getHighestRoleType());
        // Every snap from the server is marked as not a draft.
        snap.setIs_draft(0L);
        return snap;
    }

    /**
     * Fills the given user in place and returns it, so a caller can pass a stored row and keep the
     * fields the sync does not carry.
     */
    private static User toUser(ImObject.User u, User user) {
        user.setUid(u.getUid());
        user.setNick_name(u.getNickName());
        user.setAvatar_url(u.getAvatarUrl());
        user.setGender(u.getGender());
        user.setDisplay_name(u.getDisplayName());
        user.setRelation(u.getRelation());
        return user;
    }

    /** Members are stored with what the sync tells of them; other stored profile fields stay. */
    private static void saveUsers(List<ImObject.User> users) {
        UserDao dao = DatabaseManager.getInstance().getDaoSession().getUserDao();
        List<User> rows = new ArrayList<>();
        for (ImObject.User u : users) {
            User stored = dao.load(u.getUid());
            // Merging into the loaded row keeps its other profile fields, because insertOrReplace
            // would otherwise overwrite the whole row.
            rows.add(toUser(u, stored != null ? stored : new User()));
        }
        dao.insertOrReplaceInTx(rows);
    }

    /**
     * The key is stored locally before the confirmation is sent, so a failed send still leaves the
     * local key advanced.
     */
    private static void confirm(AuvSync.Sync sync) {
        setKey(sync.getType(), sync.getLastKey());
        SocketMessages.sendSyncKeyConfirm(sync.getType(), sync.getLastKey());
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return BaseApplication.getContext().getSharedPreferences(PREFS, 0);
    }

    private static String keyName(AuvSync.SyncType type) {
        // Keys are per user: a uid of 42 and CHATBOX give "42_CHATBOX", so switching accounts
        // reads that account's own keys.
        return GlanceApplication.getApp().getUid() + "_" + type.name();
    }

    private static long getKey(AuvSync.SyncType type) {
        // A missing key reads as 0, which makes a new user sync from the start.
        return prefs().getLong(keyName(type), 0L);
    }

    private static void setKey(AuvSync.SyncType type, long key) {
        // apply makes the new value visible to the next read at once, while the write to disk
        // happens in the background.
        prefs().edit().putLong(keyName(type), key).apply();
    }
}
