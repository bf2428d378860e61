/*
 * Holds one system notification and converts it into a chat Snap with toSnap. The snap_type code
 * decides which payload is copied: text, image, voice, video, location, a JSON card parsed from
 * content, or a question card. The separate type code decides the owner: two notification kinds
 * get fixed negative owner ids with an empty name and avatar, and every other kind takes the
 * current user from GlanceApplication. The nested sys_notify and the other fields are only stored
 * and returned here.
 */
package com.veltetro.glance.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltetro.base.util.JsonUtils;
import com.veltetro.glance.GlanceApplication;

public class UserSysnotify {
    /**
     * This is a snap_type value, unlike the SYS_NOTIFY_TYPE_* constants, which are compared with
     * type; toSnap stores such a notification with snap type 6.
     */
    public static final int SYS_NOTIFY_QA_TYPE = 101;
    public static final int SYS_NOTIFY_TYPE_DEFAULT = 1;
    /**
     * Owner id that toSnap assigns to type 1 notifications in place of a user's uid;
     * SYS_NOTIFY_TYPE_MATCHMAKER_HELPER_OWNER_ID is its counterpart for type 3.
     */
    public static final int SYS_NOTIFY_TYPE_DEFAULT_OWNER_ID = -10086;

    public static final int SYS_NOTIFY_TYPE_REPLY = 2;
    public static final int SYS_NOTIFY_TYPE_MATCHMAKER_HELPER = 3;
    public static final int SYS_NOTIFY_TYPE_MATCHMAKER_HELPER_OWNER_ID = -10087;
    private String content;
    /**
     * A nested notification of the same class; this class only stores and returns it.
     */
    private UserSysnotify sys_notify;
    private long notify_id;
    private int snap_type;
    private ImageInfo image;
    private Voice voice;
    private Video video;
    private long local_id;
    private String title;
    private String link_url;
    private int type;
    private long publish_time;
    private Location location;
    private Question question;

    public String getContent() {
        return content;
    }

    public UserSysnotify getSys_notify() {
        return sys_notify;
    }

    public long getNotify_id() {
        return notify_id;
    }

    public int getSnap_type() {
        return snap_type;
    }

    public ImageInfo getImage() {
        return image;
    }

    public Voice getVoice() {
        return voice;
    }

    public Video getVideo() {
        return video;
    }

    public long getLocal_id() {
        return local_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink_url() {
        return link_url;
    }

    public int getType() {
        return type;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public Location getLocation() {
        return location;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    public void setSnap_type(int snap_type) {
        this.snap_type = snap_type;
    }

    public void setNotify_id(long notify_id) {
        this.notify_id = notify_id;
    }

    public void setSys_notify(UserSysnotify sys_notify) {
        this.sys_notify = sys_notify;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public Snap toSnap(){
        Snap snap = new Snap();
        snap.setId(notify_id);

        // Copied first so every case keeps the incoming type, except the question case, which
        // overwrites it with 6.
        snap.setType(snap_type);
        switch (snap_type) {
            case 1:
                snap.setText_content(content);
                break;
            // Types 2 and 9 both read image without a null check, so image must be set for them;
            // likewise voice must be set for 5 and video for 0.
            case 2:
            case 9:
                snap.setImg_id(image.getId());
                snap.setImg_original_url(image.getImg_url());
                snap.setImg_width(image.getWidth());
                snap.setImg_height(image.getHeight());
                break;
            case 4:
                snap.setCreate_time(publish_time);
                break;
            case 5:
                snap.setVoice_id(voice.getId());
                snap.setVoice_url(voice.getVoice_url());
                snap.setVoice_duration(voice.getDuration());
                break;
            case 0:
                snap.setVideo_id(video.getId());
                snap.setPlay_url(video.getVideo_url());
                break;
            case 10:
                snap.setLocation(location);
                break;
            // Type 6 expects content to be a JSON object: it is kept verbatim in the message and
            // also parsed here for its type and optional user fields.
            case 6:
                ChatJsonMessage chatJsonMessage = new ChatJsonMessage();
                chatJsonMessage.setContent(content);
                chatJsonMessage.setLink_url(link_url);
                JSONObject contentJson = JSON.parseObject(content);
                int msgType = contentJson.getIntValue("type");
                // Types 0 to 21 except 10 count as system messages, and all others as unknown.
                // Example: 3 gives system, 10 or 22 give unknown, and a missing type key reads as
                // 0 and so gives system.
                if (msgType >= 0 && msgType != 10 && msgType <= 21) {
                    chatJsonMessage.category = ChatJsonMessage.CATEGORY_SYSTEM;
                } else {
                    chatJsonMessage.category = ChatJsonMessage.CATEGORY_UNKNOWN;
                }
                if (image != null) {
                    chatJsonMessage.setId(image.getId());
                    chatJsonMessage.setCover(image.getImg_url());

                }
                // title wins for the preview text; otherwise the content key of the JSON is used,
                // and a missing key becomes an empty string rather than null.
                if (!TextUtils.isEmpty(title)) {
                    snap.setText_content(title);
                } else {
                    String contentStr = contentJson.getString("content");
                    snap.setText_content(contentStr == null ? "" : contentStr);
                }

                // Each optional key is copied only when present, so absent keys keep the message's
                // own defaults instead of being overwritten with null.
                if (contentJson.containsKey("user_uid")) {
                    chatJsonMessage.user_uid = contentJson.getLong("user_uid");
                }
                if (contentJson.containsKey("user_avatar")) {
                    chatJsonMessage.user_avatar = contentJson.getString("user_avatar");
                }
                if (contentJson.containsKey("user_nick_name")) {
                    chatJsonMessage.user_nick_name = contentJson.getString("user_nick_name");
                }
                if (contentJson.containsKey("user_age")) {
                    chatJsonMessage.user_age = contentJson.getInteger("user_age");
                }
                if (contentJson.containsKey("user_constellation")) {
                    chatJsonMessage.user_constellation = contentJson.getString("user_constellation");
                }
                if (contentJson.containsKey("user_work_area")) {
                    chatJsonMessage.user_work_area = contentJson.getString("user_work_area");
                }
                if (contentJson.containsKey("sys_notify_id")) {
                    chatJsonMessage.sys_notify_id = contentJson.getLong("sys_notify_id");
                }
                if (contentJson.containsKey("activity_audit_status")) {
                    chatJsonMessage.activity_audit_status = contentJson.getInteger("activity_audit_status");
                }
                if (contentJson.containsKey("user_gender")) {
                    chatJsonMessage.user_gender = contentJson.getInteger("user_gender");
                }


                // The filled message is stored on the snap as a JSON string, not as an object.
                String jsonContent = JsonUtils.toJsonString(chatJsonMessage);
                snap.setJson_content(jsonContent);

                break;
            // Question cards skip JSON parsing of content and take the question object and
            // category directly. They are then stored as snap type 6 with title as the text, even
            // when title is empty.
            case SYS_NOTIFY_QA_TYPE:
                chatJsonMessage = new ChatJsonMessage();
                chatJsonMessage.setContent(content);
                if (image != null) {
                    chatJsonMessage.setId(image.getId());
                    chatJsonMessage.setCover(image.getImg_url());
                }

                chatJsonMessage.setLink_url(link_url);
                chatJsonMessage.category = ChatJsonMessage.CATEGORY_QUESTION;
                chatJsonMessage.setQuestion(question);

                snap.setType(6);
                snap.setText_content(title);

                jsonContent = JsonUtils.toJsonString(chatJsonMessage);
                snap.setJson_content(jsonContent);
                break;

            // Any other snap_type copies no payload; the snap still gets its id, type, owner,
            // local id and time.
            default:
        }

        // The owner depends on type, not snap_type: types 1 and 3 get fixed ids with an empty name
        // and avatar.
        if (type == SYS_NOTIFY_TYPE_DEFAULT) {
            snap.setOwnerId(UserSysnotify.SYS_NOTIFY_TYPE_DEFAULT_OWNER_ID);
            snap.setOwner_name("");
            snap.setOwner_head("");
        } else if (type == SYS_NOTIFY_TYPE_MATCHMAKER_HELPER) {
            snap.setOwnerId(UserSysnotify.SYS_NOTIFY_TYPE_MATCHMAKER_HELPER_OWNER_ID);
            snap.setOwner_name("");
            snap.setOwner_head("");
        } else {

            // All other types, including reply notifications, are attributed to the user returned
            // by getUser2, which must not be null here.
            User user = GlanceApplication.getApp().getUser2();
            snap.setOwnerId(user.getUid());
            snap.setOwner_name(user.getDisplayNameOrNickName());
            snap.setOwner_head(user.getAvatar_url());
        }
        snap.setLocal_id(local_id);
        // Set for every snap, so the time always comes from publish_time whatever the case did.
        snap.setCreate_time(publish_time);

        return snap;
    }

}
