/*
 * Holds one chat message as a greenDAO entity: ids and counters, media fields for each message
 * kind, and three nested values (image list, location, replied-to snap) that SnapDao keeps as JSON
 * text. SnapDao.readEntity builds snaps through the all-fields constructor, passing columns
 * positionally. Code that creates a snap itself can use the no-arg constructor and the setters.
 * Primitive fields that are never set stay at 0, so a zero id, type or status is a real value to
 * the DAO, not a missing one.
 */
package com.veltetro.glance.data;

import java.util.ArrayList;
import java.util.List;

/**
 * greenDAO entity for one chat message of a chat box. type: 0 video, 1 text, 2 image, 4 recalled,
 * 5 voice, 6 json, 8 several images, 9 sticker, 10 location. A new own snap keeps id and local_id
 * equal until the server reply gives it its real id. snap_send_status: 0 sent, 1 sending, 2
 * failed, 3 a local voice snap before its upload. is_draft 1 marks the draft of a box.
 * highest_role_type is the sender's role in the box.
 */
public class Snap extends DBDataModel {

    /**
     * Primary key of the SNAP table; SnapDao binds it as given, so it must be set before insert.
     */
    private long id;
    private long local_id;
    private long chatbox_id;
    private long space_id;
    private long channel_id;
    private int type;
    private long ownerId;
    private String owner_name;
    private String owner_head;
    private long create_time;
    private String text_content;
    private long img_id;
    private String img_original_url;
    private int img_width;
    private int img_height;
    private long voice_id;
    private String voice_url;
    private int voice_duration;
    private long video_id;
    private String play_url;
    private String cover_url;
    private String json_content;
    /**
     * Starts as an empty list, so a snap built with the no-arg constructor is stored as the JSON
     * text of an empty array rather than NULL; the full constructor and the setter can still put
     * null here.
     */
    private List<ImageInfo> multi_images = new ArrayList<>();
    /**
     * Null when the snap carries no location; SnapDao then leaves the column NULL.
     */
    private Location location;
    private long replied_snap_id;
    /**
     * A full copy of the replied-to snap, serialised into this snap's row rather than looked up
     * through replied_snap_id; its own replied_snap is serialised too, so the JSON nests as deep
     * as the reply chain.
     */
    private Snap replied_snap;
    private int snap_send_status;
    /**
     * Boxed so it can be null; SnapDao stores null as SQL NULL and reads NULL back as null, while
     * the primitive fields come back as numbers.
     */
    private Long is_draft;
    private int unread;
    private int highest_role_type;

    /**
     * Parameter order matches SnapDao's column ordinals 0 to 29, because readEntity passes cursor
     * values positionally; adding or moving a field means changing this constructor, the
     * Properties, createTable, bindValues and readEntity together.
     */
    public Snap(long id, long local_id, long chatbox_id, long space_id, long channel_id, int type, long ownerId,
            String owner_name, String owner_head, long create_time, String text_content, long img_id,
            String img_original_url, int img_width, int img_height, long voice_id, String voice_url,
            int voice_duration, long video_id, String play_url, String cover_url, String json_content,
            List<ImageInfo> multi_images, Location location, long replied_snap_id, Snap replied_snap,
            int snap_send_status, Long is_draft, int unread, int highest_role_type) {
        this.id = id;
        this.local_id = local_id;
        this.chatbox_id = chatbox_id;
        this.space_id = space_id;
        this.channel_id = channel_id;
        this.type = type;
        this.ownerId = ownerId;
        this.owner_name = owner_name;
        this.owner_head = owner_head;
        this.create_time = create_time;
        this.text_content = text_content;
        this.img_id = img_id;
        this.img_original_url = img_original_url;
        this.img_width = img_width;
        this.img_height = img_height;
        this.voice_id = voice_id;
        this.voice_url = voice_url;
        this.voice_duration = voice_duration;
        this.video_id = video_id;
        this.play_url = play_url;
        this.cover_url = cover_url;
        this.json_content = json_content;
        // Keeps the caller's list reference, not a copy; a null argument replaces the empty
        // default.
        this.multi_images = multi_images;
        this.location = location;
        this.replied_snap_id = replied_snap_id;
        this.replied_snap = replied_snap;
        this.snap_send_status = snap_send_status;
        this.is_draft = is_draft;
        this.unread = unread;
        this.highest_role_type = highest_role_type;
    }

    /**
     * Every primitive stays 0 and every reference null except multi_images, which keeps its empty
     * list.
     */
    public Snap() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public long getChatbox_id() {
        return chatbox_id;
    }

    public void setChatbox_id(long chatbox_id) {
        this.chatbox_id = chatbox_id;
    }

    public long getSpace_id() {
        return space_id;
    }

    public void setSpace_id(long space_id) {
        this.space_id = space_id;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getOwner_head() {
        return owner_head;
    }

    public void setOwner_head(String owner_head) {
        this.owner_head = owner_head;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public long getImg_id() {
        return img_id;
    }

    public void setImg_id(long img_id) {
        this.img_id = img_id;
    }

    public String getImg_original_url() {
        return img_original_url;
    }

    public void setImg_original_url(String img_original_url) {
        this.img_original_url = img_original_url;
    }

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    public long getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(long voice_id) {
        this.voice_id = voice_id;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public int getVoice_duration() {
        return voice_duration;
    }

    public void setVoice_duration(int voice_duration) {
        this.voice_duration = voice_duration;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getJson_content() {
        return json_content;
    }

    public void setJson_content(String json_content) {
        this.json_content = json_content;
    }

    public List<ImageInfo> getMulti_images() {
        // Returns the stored list itself, so a caller's changes reach this snap and are written on
        // its next save.
        return multi_images;
    }

    public void setMulti_images(List<ImageInfo> multi_images) {
        this.multi_images = multi_images;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public long getReplied_snap_id() {
        return replied_snap_id;
    }

    public void setReplied_snap_id(long replied_snap_id) {
        this.replied_snap_id = replied_snap_id;
    }

    public Snap getReplied_snap() {
        // A snap read back from the database gets a fresh object here each time its row is parsed,
        // not a shared instance.
        return replied_snap;
    }

    public void setReplied_snap(Snap replied_snap) {
        this.replied_snap = replied_snap;
    }

    public int getSnap_send_status() {
        return snap_send_status;
    }

    public void setSnap_send_status(int snap_send_status) {
        this.snap_send_status = snap_send_status;
    }

    public Long getIs_draft() {
        // May be null, so unboxing it straight to a long would throw a NullPointerException.
        return is_draft;
    }

    public void setIs_draft(Long is_draft) {
        this.is_draft = is_draft;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getHighest_role_type() {
        return highest_role_type;
    }

    public void setHighest_role_type(int highest_role_type) {
        this.highest_role_type = highest_role_type;
    }
}
