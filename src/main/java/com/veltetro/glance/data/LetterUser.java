/*
 * Holds one letter-chat counterpart's profile as plain fields with a getter and setter each, with
 * no checks or derived values, so what is read back is what was last set or passed in. ChatBox
 * points at one through its transient letterUser field. Because the lid and cid pair ties the
 * profile to one chat box, one lid can have separate rows, and so separate profile copies, in
 * different boxes.
 */
package com.veltetro.glance.data;

/**
 * greenDAO entity for the other side of a letter chat: one row per (lid, cid) pair, cid being the
 * chat box id. It carries the profile fields of User.
 */
public class LetterUser extends DBDataModel {

    /**
     * Boxed Long, unlike every other number here, so it may be null; the no-argument constructor
     * leaves it null while the numeric fields below start at zero.
     */
    private Long id;
    /**
     * lid and cid together pick the row; nothing in this class keeps the pair unique, and setLid
     * or setCid just overwrite the value.
     */
    private long lid;
    private long cid;
    private String nick_name;
    private String avatar_url;
    private long avatar_id;
    private int status;
    private int ucode;
    /**
     * Kept as the raw string; nothing here parses or checks it as a date.
     */
    private String birthday;
    private int gender;
    private String constellation;
    /**
     * These four counts are long, unlike the int fields above, and are stored as given with no
     * bounds.
     */
    private long topic_count;
    private long circle_count;
    private long follow_count;
    private long follower_count;
    private String mobile;
    private int relation;
    private String cover_url;
    private String signature;
    private String area;
    private String display_name;

    /**
     * Parameters follow the field declaration order one to one, from id to display_name. A call
     * that swaps two same-typed neighbours, such as nick_name and avatar_url, still compiles and
     * stores each value in the other's field.
     */
    public LetterUser(Long id, long lid, long cid, String nick_name, String avatar_url, long avatar_id,
            int status, int ucode, String birthday, int gender, String constellation, long topic_count,
            long circle_count, long follow_count, long follower_count, String mobile, int relation,
            String cover_url, String signature, String area, String display_name) {
        this.id = id;
        this.lid = lid;
        this.cid = cid;
        this.nick_name = nick_name;
        this.avatar_url = avatar_url;
        this.avatar_id = avatar_id;
        this.status = status;
        this.ucode = ucode;
        this.birthday = birthday;
        this.gender = gender;
        this.constellation = constellation;
        this.topic_count = topic_count;
        this.circle_count = circle_count;
        this.follow_count = follow_count;
        this.follower_count = follower_count;
        this.mobile = mobile;
        this.relation = relation;
        this.cover_url = cover_url;
        this.signature = signature;
        this.area = area;
        this.display_name = display_name;
    }

    /**
     * Leaves id and every string null and every number zero until the setters fill them.
     */
    public LetterUser() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLid() {
        return lid;
    }

    public void setLid(long lid) {
        this.lid = lid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public long getAvatar_id() {
        return avatar_id;
    }

    public void setAvatar_id(long avatar_id) {
        this.avatar_id = avatar_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUcode() {
        return ucode;
    }

    public void setUcode(int ucode) {
        this.ucode = ucode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public long getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(long topic_count) {
        this.topic_count = topic_count;
    }

    public long getCircle_count() {
        return circle_count;
    }

    public void setCircle_count(long circle_count) {
        this.circle_count = circle_count;
    }

    public long getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(long follow_count) {
        this.follow_count = follow_count;
    }

    public long getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(long follower_count) {
        this.follower_count = follower_count;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * No method here chooses between display_name and nick_name, so a caller needing a fallback
     * when one is null must do it itself.
     */
    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }
}
