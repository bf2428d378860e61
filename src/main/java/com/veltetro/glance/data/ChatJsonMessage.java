/*
 * Carries one structured chat message payload. Integer type, subtype and category codes choose its
 * kind, and flat fields plus a nested Question hold its data. It is Parcelable: writeToParcel
 * writes the fields in a fixed sequence, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in the same sequence. getChatJsonMessaeByShareInfo builds a fresh
 * shared-link message from an H5ShareInfo. Most private fields have getter and setter pairs, while
 * the user_* card fields, category and several others are public and have no accessors apart from
 * category.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatJsonMessage implements Parcelable {

    /**
     * Values for type. They are not contiguous in declaration order: TYPE_SHARE_DISCUSS is 6 and
     * TYPE_SHARE_LINK is 5, so compare against the constants, not their position.
     */
    public static final int TYPE_FEED = 0;
    public static final int TYPE_LINK = 1;
    public static final int TYPE_SPACE = 2;
    public static final int TYPE_PUBLICDENTITY = 3;
    public static final int TYPE_SHARE_FEED = 4; // 分享事件
    public static final int TYPE_SHARE_DISCUSS = 6;
    public static final int TYPE_SHARE_LINK = 5;
    public static final int TYPE_FOLLOWED=7;
    public static final int TYPE_SYSTEM=100;

    /**
     * Values for category, which defaults to 0 on a new instance; none of these constants is 0.
     */
    public static final int CATEGORY_UNKNOWN = -1;
    public static final int CATEGORY_MATCH_SUCCESS = 1;
    public static final int CATEGORY_USER_CARD = 2;
    public static final int CATEGORY_CHANNEL = 3;
    public static final int CATEGORY_SYSTEM = 101;
    public static final int CATEGORY_QUESTION = 10006;  // 消息回答

    public static final int PUBLIC_IDENTTITY_NO_REPLY = 0; // 未回复
    public static final int PUBLIC_IDENTTITY_PUBLICT = 1; //公开
    public static final int PUBLIC_IDENTTITY_REJECT = 2;  //拒绝


    /**
     * Values for subtype, numbered 1 to 7; a new instance has subtype 0, which matches none of
     * them.
     */
    public static final int SUBTYPE_FEED_TEXT = 1;
    public static final int SUBTYPE_FEED_IMAGE = 2;
    public static final int SUBTYPE_FEED_VIDEO = 3;
    public static final int SUBTYPE_FEED_AUDIO = 4;
    public static final int SUBTYPE_FEED_LINK = 5;
    public static final int SUBTYPE_FEED_SUBJECT = 6;
    public static final int SUBTYPE_FEED_THEME = 7;

    /**
     * Public, yet also exposed through getCategory and setCategory; both routes touch the same
     * field.
     */
    public int category;

    private int type;

    private long id;

    private String cover;
    private String icon;
    private String content;
    private String title;
    private int subtype;
    private int image_count;
    private int voice_duration;
    private long text_style_id;

    private String link_url;
    private String invite_code;
    /**
     * The explicit 0 matches the default for a long, so a new instance starts with both ids at 0.
     */
    private long space_id = 0;
    private long owner_id = 0;

    private String link_title;
    private String link_desc;
    private String link_source;
    private String desc;
    private String source;

    private long public_uid;
    private String public_head;
    private long answer_uid;
    private String answer_head;
    private long public_status;
    private int answer_status;

    private long uid;

    private long user_id;
    private String user_head;
    private long user_id2;
    private String user_head2;

    /**
     * Public with no accessors; these fields are still written to and read from the parcel.
     */
    public long user_uid;
    public String user_avatar;
    public String user_nick_name;
    public int user_age;
    public String user_constellation;
    public String user_work_area;

    public long sys_notify_id;
    public int user_gender;
    /**
     * name, head, age and live are never written to the parcel, so after a round trip through
     * CREATOR they come back null or 0.
     */
    public String name; // 昵称
    public String head; // 头像
    public int age; // 年龄
    public int live;

    public int activity_audit_status;
    /**
     * Written with writeParcelable, so a null question survives a round trip as null.
     */
    public Question question;

    /**
     * Reads every parcelled field in exactly the order writeToParcel writes them; Parcel is
     * positional, so a field added, removed or reordered on one side only shifts every later value
     * into the wrong field.
     */
    protected ChatJsonMessage(Parcel in) {
        category = in.readInt();
        type = in.readInt();
        id = in.readLong();
        cover = in.readString();
        icon = in.readString();
        content = in.readString();
        title = in.readString();
        subtype = in.readInt();
        image_count = in.readInt();
        voice_duration = in.readInt();
        text_style_id = in.readLong();
        link_url = in.readString();
        invite_code = in.readString();
        space_id = in.readLong();
        owner_id = in.readLong();
        link_title = in.readString();
        link_desc = in.readString();
        link_source = in.readString();
        desc = in.readString();
        source = in.readString();
        uid = in.readLong();
        public_uid = in.readLong();
        public_head = in.readString();
        answer_uid = in.readLong();
        answer_head = in.readString();
        public_status = in.readLong();
        answer_status = in.readInt();
        user_uid = in.readLong();
        user_avatar = in.readString();
        user_nick_name = in.readString();
        user_age = in.readInt();
        user_constellation = in.readString();
        user_work_area = in.readString();
        sys_notify_id = in.readLong();
        activity_audit_status = in.readInt();
        user_id = in.readLong();
        user_head = in.readString();
        user_id2 = in.readLong();
        user_head2 = in.readString();
        // Uses Question's class loader so the nested object can be rebuilt when the default loader
        // cannot see the app's classes.
        question = in.readParcelable(Question.class.getClassLoader());
        // user_gender comes after question here and in writeToParcel; it must stay last on both
        // sides.
        user_gender = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<ChatJsonMessage> CREATOR = new Creator<ChatJsonMessage>() {
        @Override
        public ChatJsonMessage createFromParcel(Parcel in) {
            return new ChatJsonMessage(in);
        }

        @Override
        public ChatJsonMessage[] newArray(int size) {
            return new ChatJsonMessage[size];
        }
    };

    public ChatJsonMessage() {
    }

    public String getAnswer_head() {
        return answer_head;
    }

    public int getAnswer_status() {
        return answer_status;
    }

    public long getAnswer_uid() {
        return answer_uid;
    }

    public int getCategory() {
        return category;
    }

    /**
     * Ignores the receiver's own fields and returns a new object. info must not be null, because
     * its fields are read directly and a null info throws NullPointerException.
     */
    public ChatJsonMessage getChatJsonMessaeByShareInfo(H5ShareInfo info){

        ChatJsonMessage chatJsonMessage = new ChatJsonMessage();

        // Fixes the kind as TYPE_SHARE_FEED with SUBTYPE_FEED_LINK (4 and 5), whatever info holds.
        chatJsonMessage.type = ChatJsonMessage.TYPE_SHARE_FEED;
        chatJsonMessage.subtype = ChatJsonMessage.SUBTYPE_FEED_LINK;

        // Copies four fields only: info.icon_url goes into cover, and info.desc and
        // info.show_share are dropped, so desc and every other field keep their defaults.
        chatJsonMessage.title = info.title;
        chatJsonMessage.link_url = info.link_url;
        chatJsonMessage.cover = info.icon_url;
        chatJsonMessage.source = info.source;

        return chatJsonMessage;

    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public int getImage_count() {
        return image_count;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getLink_desc() {
        return link_desc;
    }

    public String getLink_source() {
        return link_source;
    }

    public String getLink_title() {
        return link_title;
    }

    public String getLink_url() {
        return link_url;
    }

    public long getOwner_id() {
        return owner_id;
    }

    public String getPublic_head() {
        return public_head;
    }

    public long getPublic_status() {
        return public_status;
    }

    public long getPublic_uid() {
        return public_uid;
    }

    public Question getQuestion() {
        return question;
    }

    public String getSource() {
        return source;
    }

    public long getSpace_id() {
        return space_id;
    }

    public int getSubtype() {
        return subtype;
    }

    public long getText_style_id() {
        return text_style_id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getUser_head2() {
        return user_head2;
    }

    public long getUser_id() {
        return user_id;
    }

    public long getUser_id2() {
        return user_id2;
    }

    public int getVoice_duration() {
        return voice_duration;
    }

    public void setAnswer_head(String answer_head) {
        this.answer_head = answer_head;
    }

    public void setAnswer_status(int answer_status) {
        this.answer_status = answer_status;
    }

    public void setAnswer_uid(long answer_uid) {
        this.answer_uid = answer_uid;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage_count(int image_count) {
        this.image_count = image_count;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setLink_desc(String link_desc) {
        this.link_desc = link_desc;
    }

    public void setLink_source(String link_source) {
        this.link_source = link_source;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setOwner_id(long owner_id) {
        this.owner_id = owner_id;
    }

    public void setPublic_head(String public_head) {
        this.public_head = public_head;
    }

    public void setPublic_status(long public_status) {
        this.public_status = public_status;
    }

    public void setPublic_uid(long public_uid) {
        this.public_uid = public_uid;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSpace_id(long space_id) {
        this.space_id = space_id;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public void setText_style_id(long text_style_id) {
        this.text_style_id = text_style_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public void setUser_head2(String user_head2) {
        this.user_head2 = user_head2;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUser_id2(long user_id2) {
        this.user_id2 = user_id2;
    }

    public void setVoice_duration(int voice_duration) {
        this.voice_duration = voice_duration;
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence here is the wire format read back by the Parcel constructor; keep the two lists
     * in step when adding a field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
        dest.writeInt(type);
        dest.writeLong(id);
        dest.writeString(cover);
        dest.writeString(icon);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeInt(subtype);
        dest.writeInt(image_count);
        dest.writeInt(voice_duration);
        dest.writeLong(text_style_id);
        dest.writeString(link_url);
        dest.writeString(invite_code);
        dest.writeLong(space_id);
        dest.writeLong(owner_id);
        dest.writeString(link_title);
        dest.writeString(link_desc);
        dest.writeString(link_source);
        dest.writeString(desc);
        dest.writeString(source);
        dest.writeLong(uid);
        dest.writeLong(public_uid);
        dest.writeString(public_head);
        dest.writeLong(answer_uid);
        dest.writeString(answer_head);
        dest.writeLong(public_status);
        dest.writeInt(answer_status);
        dest.writeLong(user_uid);
        dest.writeString(user_avatar);
        dest.writeString(user_nick_name);
        dest.writeInt(user_age);
        dest.writeString(user_constellation);
        dest.writeString(user_work_area);
        dest.writeLong(sys_notify_id);
        dest.writeInt(activity_audit_status);
        dest.writeLong(user_id);
        dest.writeString(user_head);
        dest.writeLong(user_id2);
        dest.writeString(user_head2);
        // flags is passed through so the nested Question sees the same write flags as this object.
        dest.writeParcelable(question, flags);
        dest.writeInt(user_gender);
    }
}
