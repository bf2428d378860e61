/*
 * Models a user profile for display and local storage. A User is built from a CommonUser response,
 * from a full list of field values, or from a Parcel, and may carry a UserExtend whose profile
 * supplies most display values. parseExtendData copies relation, follow state, block flag, counts,
 * area, age and display name from the extend object into fields. Many getters instead read the
 * extend profile directly and fall back to an empty string, 0 or false when extend or its profile
 * is null. Age, age section and constellation are derived lazily from the birthday string and
 * cached; equals and hashCode use the uid alone.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.glance.greendao.schema.BirthdayUtils;
import com.veltetro.greendb.R;
import com.veltetro.http.model.CommonUser;

import app.util.CommonUtils;
import app.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class User extends DBDataModel implements Parcelable {
    /**
     * Bit flags that share the relation field; buddyManualy sets or clears RELATION_BUDDY_ME
     * (0x02) without touching the other bits.
     */
    private static final int RELATION_SELF = 0x01;
    public static final int RELATION_BUDDY_ME = 0x02;
    private static final int RELATION_BUDDY_OP = 0x04;
    private static final int RELATION_BLOCKED = 0x08;
    private static final int RELATION_STAR = 0x10;
    /**
     * Starts as an empty string so that getAge_section computes it from the birthday on first use;
     * parseExtendData overwrites it with the profile's value.
     */
    private String age_section = "";
    public long cert_avatar_id = 0L;
    public String cert_avatar_url = "";
    /**
     * Returned by getWorkAreaDesc only when there is no extend profile.
     */
    public String workArea = "";

    private long uid;
    private String nick_name;
    private String avatar_url;
    private long avatar_id;
    private int status;
    private int ucode;
    private String birthday;
    private int gender;
    private long topic_count;
    private long circle_count;
    private long follow_count;
    private long follower_count;
    private String mobile;
    /**
     * Bitmask taken from UserExtend.getRelation in parseExtendData, or set directly through
     * setRelation.
     */
    private int relation;
    private String cover_url;
    private String signature;
    private String area;
    private boolean has_pwd;
    private String display_name;
    private String constellation;
    /**
     * Cached age; a positive value short-circuits getAge, and parseExtendData fills it only while
     * it is still 0 or negative.
     */
    private int age;
    private int user_type;
    /**
     * Holds the extended data that most profile getters read; it may be null, and every getter
     * that reads it checks for null first.
     */
    private UserExtend extend;
    private int header_type;
    /**
     * Follow-state code: 1 or 3 means isBuddyOfMe, 2 or 3 means isMeItBuddy, and 3 alone means
     * isMatched. After parseExtendData it is -1 when the extend has no profile.
     */
    private int follow;
    private boolean show_follower;
    private boolean show_follow;

    /**
     * Block flag: any nonzero value makes isBuddyBlocked true.
     */
    private int black;

    /**
     * Sets only header_type and nick_name, so uid stays 0 and equals treats every instance built
     * this way as equal to the others.
     */
    public User(int header_type, String nick_name) {
        this.header_type = header_type;
        this.nick_name = nick_name;
    }

    public User(CommonUser cuser) {
        this.uid = cuser.getUid();
        this.nick_name = cuser.getNick_name();
        this.avatar_url = cuser.getAvatar_url();
        this.avatar_id = cuser.getAvatar_id();
        this.status = cuser.getStatus();
        this.ucode = cuser.getUcode();
        this.status = cuser.getStatus();
        this.gender = cuser.getGender();
        this.birthday = cuser.getBirthday();
        this.mobile = cuser.getMobile();
        this.cover_url = cuser.getCover_url();
        this.signature = cuser.getSignature();
        this.constellation = cuser.getConstellation();
        // The extend object is parsed only when the response carries extend JSON; otherwise extend
        // stays null and the profile-based getters return their defaults.
        if (!TextUtils.isEmpty(cuser.getExtendJson())) {
            parseExtendData(cuser.getExtend(UserExtend.class));
        }
        // Area is assigned after parseExtendData, so cuser's area replaces any area the profile
        // supplied, even when cuser's area is null or empty.
        this.area = cuser.getArea();
    }

    public User(long uid, String nick_name, String avatar_url, long avatar_id, int status, int ucode, String birthday,
            int gender, String constellation, long topic_count, long circle_count, long follow_count,
            long follower_count, String mobile, int relation, String cover_url, String signature, String area,
            String display_name, int user_type) {
        this.uid = uid;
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
        this.user_type = user_type;
    }

    public static String getLevelNunStr(int level) {
        return FormatUtils.helper.formatFloat((float) level);
    }

    /**
     * Sets or clears bit 0x02 and leaves the other bits alone. For example, relation 0x05 becomes
     * 0x07 with true, and 0x07 goes back to 0x05 with false.
     */
    public void buddyManualy(boolean is) {
        if (is)
            relation = (relation | RELATION_BUDDY_ME);
        else
            relation = (relation & ~RELATION_BUDDY_ME);
    }

    /**
     * Unlike buddyManualy, this replaces the whole black value with 1 or 0 rather than toggling a
     * bit.
     */
    public void blockManualy(boolean is) {
        if (is)
            black = 1;
        else
            black = 0;
    }

    /**
     * Equality depends on uid alone, so two Users with the same uid but different names or
     * profiles are equal; this matches hashCode, which also uses only uid.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof User) {
            if (o == this) {
                return true;
            }
            return uid == ((User) o).uid;
        }
        return false;
    }

    public String fromWhere() {
        // Prefixes the Chinese word for "from" to the home area; without a profile the result is
        // just the prefix and a space.
        return "来自 " + getHomeAreaDesc();
    }

    /**
     * Returns the cached age when it is positive. Otherwise it subtracts the first four characters
     * of the birthday, read as a year, from the current year formatted with "yyyy". A birthday of
     * four characters or fewer gives 0, a future year is clamped to 0, and a non-numeric prefix is
     * caught and also gives 0. The computed value is not stored back in the age field.
     */
    public int getAge() {
        if (age > 0)
            return age;
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        } else {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy");
            try {
                String birth = birthday;
                Date date = new Date();
                date.setTime(System.currentTimeMillis());
                String data = sf.format(date);
                if (birth == null || birth.length() <= 4) {
                    return 0;
                } else {
                    int yearBirth = Integer.parseInt(birth.substring(0, 4));
                    int age = Integer.parseInt(data) - yearBirth;
                    return age >= 0 ? age : 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * Combines the age and getAreaSafely, so an unknown age shows as 0 and an unknown area leaves
     * nothing after the Chinese "at".
     */
    public String getAgeAreaText(){
        return getAge() + "岁 | " + "在" + getAreaSafely() ;
    }

    /**
     * Computes the section once from the birthday and caches it. A non-empty cached value is never
     * recomputed, so a later setBirthday does not change it.
     */
    public String getAge_section() {
        if (TextUtils.isEmpty(age_section)) {
            if (!TextUtils.isEmpty(birthday)) {
                age_section = BirthdayUtils.getAgeSection(birthday);
            }
        }
        return age_section;
    }

    public String getArea() {
        return area;
    }
    /**
     * Prefers the work area and falls back to the home area. Without a profile, the work area
     * falls back to the workArea field.
     */
    public String getAreaSafely(){
        if (!TextUtils.isEmpty(getWorkAreaDesc())){
            return getWorkAreaDesc();
        }else {
            return getHomeAreaDesc();
        }
    }

    public long getAvatar_id() {
        return avatar_id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Parses the birthday strictly as "yyyy-MM-dd" in the default time zone, giving a Calendar at
     * midnight of that day. It returns null for an empty birthday or when parsing throws.
     */
    public Calendar getBirthdayCal() {
        if (TextUtils.isEmpty(birthday)) {
            return null;
        } else {
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sf.parse(birthday);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                return c;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns 0 when there is no profile; isMatchedWithMe checks this value against 1.
     */
    public int getChooseStatus() {
        if (extend == null || extend.getProfile() == null) {
            return 0;
        }
        return extend.getProfile().choose_status;
    }

    public long getCircle_count() {
        return circle_count;
    }

    /**
     * Derives the constellation from the birthday the first time it is needed and caches it in the
     * field. An empty result is recomputed on each call, and with no birthday it returns ""
     * without caching.
     */
    public String getConstellation() {
        if (TextUtils.isEmpty(constellation)) {
            if (TextUtils.isEmpty(birthday)) {
                return "";
            } else {
                constellation = BirthdayUtils.getConstellation(birthday);
            }
        }
        return constellation;
    }

    public String getCover_url() {
        return cover_url;
    }

    /**
     * Without completeness data this returns the string "0", while getDataCompletenessNumber
     * returns the integer 0.
     */
    public String getDataCompleteness() {
        if (extend == null || extend.getProfile() == null || extend.getProfile().data_completeness == null) {
            return "0";
        }
        return extend.getProfile().data_completeness.total_percent;
    }

    public int getDataCompletenessNumber() {
        if (extend == null || extend.getProfile() == null || extend.getProfile().data_completeness == null) {
            return 0;
        }
        return CommonUtils.safeParseInt(extend.getProfile().data_completeness.total_percent);
    }


    public String getDispalyNameInSapce() {
        return getDisplayNameOrNickName();
    }

    /**
     * Gender 1 and 2 map to localized string resources; any other value, including the default 0,
     * gives an empty string.
     */
    public String getDisplayGender() {
        if (gender == 1) {
            return BaseApplication.getInstance().getString(R.string.male_01);
        } else if (gender == 2) {
            return BaseApplication.getInstance().getString(R.string.female_01);
        }
        return "";
    }

    /**
     * An empty or null display_name falls back to nick_name, which may itself be null.
     */
    public String getDisplayNameOrNickName() {
        if (TextUtils.isEmpty(display_name))
            return nick_name;
        return display_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEducationDesc() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getEducationDesc();
        }
        return "";
    }

    public UserExtend getExtend() {
        return extend;
    }

    /**
     * Defaults to 1, not 0, when there is no profile.
     */
    public int getFeedStatus() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getFeed_status();
        }
        return 1;
    }

    public int getFollow() {
        return follow;
    }

    /**
     * Reads the profile directly, so the follow_count field, which is set by parseExtendData,
     * setFollow_count and the parcel, does not affect this result; without a profile the result is
     * 0.
     */
    public long getFollow_count() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getFollow_count();
        }
        return 0;
    }

    /**
     * Reads the profile's fans_count directly rather than the follower_count field; without a
     * profile the result is 0.
     */
    public long getFollower_count() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().fans_count;
        }
        return 0;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Returns the Chinese "me" when the uid matches the logged-in uid. Otherwise it returns "he"
     * for gender 1 and "she" for every other value, including an unknown gender of 0.
     */
    public String getGenderIt() {
        if (BaseApplication.getInstance().getUid() == uid) {
            return "我";
        }
        return gender == 1 ? "他" : "她";
    }

    /**
     * Any gender other than 1, including 0, gives the female label.
     */
    public String getGenderStu() {
        return gender == 1 ? "男生" : "女生";
    }

    public int getHeader_type() {
        return header_type;
    }

    public String getHomeAreaDesc() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getHomeAreaDesc();
        }
        return "";
    }

    public long getHotValue() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getHot_value();
        }
        return 0;
    }

    public String getIndustry() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getIndustry() ;
        }
        return "";
    }

    public String getIndustryAmdOccupy() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getIndustryAndOccupy();
        }
        return "";
    }

    public String getIntroContent() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().intro_content_matchmaker;
        }
        return "";
    }

    public int getLevelNum() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getLevel_num();
        }
        return 0;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Wraps the display name in bold dark-coloured HTML for rich-text rendering; a null name is
     * written as the text "null".
     */
    public String getNickNameRichText() {
        return "<strong><font color=\"#1A1A1A\">" + getDisplayNameOrNickName() + "</font></strong>";
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getNick_nameAndAge() {
        return nick_name + " " + getAge();
    }

    public String getRealNick_name() {
        return nick_name;
    }

    public int getRelation() {
        return relation;
    }

    public String getReplyNickNameRichText() {
        return "<strong><font color=\"#1A1A1A\">" + getDisplayNameOrNickName() + "</font></strong>";
    }

    public String getRichDesc() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getRichDesc();
        }
        return "";
    }

    public String getSelfIntro() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().intro_content;
        }
        return "";
    }

    /**
     * Cuts names longer than five characters: for example, "abcdefg" becomes "abcde...", while
     * names of five characters or fewer, and null, are returned unchanged.
     */
    public String getShortNick_name() {
        String name = getDisplayNameOrNickName();
        return name != null && name.length() > 5 ? name.substring(0, 5) + "..." : name;
    }

    public String getSignature() {
        return signature;
    }

    public String getSignatureWithDefault() {
        return TextUtils.isEmpty(signature) ? BaseApplication.getInstance().getString(R.string.signature_default) : signature;
    }

    /**
     * Joins the constellation and age with a dot; if both are unknown the result is ".0".
     */
    public String getStarAgeText(){
        return getConstellation() + "." + getAge() ;
    }

    public int getStatus() {
        return status;
    }

    public String getTall() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().height + "cm";
        }
        return "";
    }

    public long getTopic_count() {
        return topic_count;
    }

    public int getUcode() {
        return ucode;
    }

    public int getUcodeInt() {
        return CommonUtils.toIntOrZero(ucode);
    }

    public long getUid() {
        return uid;
    }

    public int getUser_type() {
        return user_type;
    }

    /**
     * With a profile, this returns the profile's work area even when it is empty; the workArea
     * field is used only when there is no profile.
     */
    public String getWorkAreaDesc() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getWorkAreaDesc();
        }
        return workArea;
    }

    public String getXingZuo() {
        return getConstellation();
    }

    public boolean hasChannel() {
        // Checks only for a created_channel code of 2; isChannelInReview checks for 1.
        return extend != null && extend.getProfile() != null && extend.getProfile().created_channel == 2;
    }

    public boolean hasFinishedQA() {
        return extend != null && extend.getProfile() != null && extend.getProfile().qa_status == 2;
    }

    @Override
    public int hashCode() {
        // Hashes only the uid, to stay consistent with equals.
        return Long.valueOf(uid).hashCode();
    }

    public String inWhere() {
        if (TextUtils.isEmpty(getWorkAreaDesc())) {
            return "";
        } else {
            return "在" + getWorkAreaDesc();
        }
    }

    public boolean isAvataAudit() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().isAvatarAuthed();
        }
        return false;
    }

    /**
     * Without a profile all four parts return "", so a User with no extend data counts as empty.
     */
    public boolean isBasicInfoEmpty() {
        return TextUtils.isEmpty(getIndustryAmdOccupy()) && TextUtils.isEmpty(getEducationDesc()) &&
                TextUtils.isEmpty(getRichDesc()) && TextUtils.isEmpty(getHomeAreaDesc());
    }

    public boolean isBuddyBlocked() {
        return black != 0;
    }

    /**
     * Always false for the logged-in user's own User. Otherwise it reads black_me from the
     * profile, which is separate from the black field tested by isBuddyBlocked.
     */
    public boolean isBuddyBlockedMe() {
        if (isSelf()) {
            return false;
        } else if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().getBlack_me() != 0;
        }
        return false;
    }

    public boolean isBuddyOfMe() {
        return follow == 1 || follow == 3;
    }

    public boolean isChannelInReview() {
        return extend != null && extend.getProfile() != null && extend.getProfile().created_channel == 1;
    }

    public boolean isEducationAuthed() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().isEducationAuthed();
        }
        return false;
    }

    public boolean isHas_pwd() {
        return has_pwd;
    }

    public boolean isMale() {
        return gender == 1;
    }

    /**
     * Prefers the profile's user_type. Without a profile it uses the field, which defaults to 0,
     * so a User built without a user_type reports true here.
     */
    public boolean isMatchMaker() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().user_type == 0;
        }
        return user_type == 0;
    }

    public boolean isMatchMakerApplied() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().user_type == 2;
        }
        return user_type == 2;
    }

    public boolean isMatched() {
        return follow == 3;
    }

    public boolean isMatchedWithMe(){
        return getChooseStatus() == 1;
    }

    public boolean isMeItBuddy() {
        return (follow == 2 || follow == 3);
    }

    public boolean isRealNameAuthed() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().isRealNameAuthed();
        }
        return false;
    }

    /**
     * Compares with the uid of the logged-in user held by the application instance.
     */
    public boolean isSelf() {
        return uid == BaseApplication.getInstance().getUid();
    }

    public boolean isShow_follow() {
        return show_follow;
    }

    public boolean isShow_follower() {
        return show_follower;
    }

    public boolean isWorkAuthed() {
        if (extend != null && extend.getProfile() != null) {
            return extend.getProfile().isWorkAuthed();
        }
        return false;
    }

    /**
     * Stores the extend first and then copies its values into fields. Area is filled only if still
     * empty, and age only if not yet positive, while age_section is always overwritten when there
     * is a profile. display_name is overwritten even when the extend's value is null, whether or
     * not a profile is present. Passing null only sets extend to null and leaves the other fields
     * as they were.
     */
    public void parseExtendData(UserExtend extnd) {
        this.extend = extnd;
        if (extnd != null) {
            this.has_pwd = extnd.isHas_pwd();
            this.relation = extnd.getRelation();
            this.follow = extnd.getFollow();
            if (extnd.getProfile() != null) {
                this.follow_count = extnd.getProfile().getFollow_count();
                this.follower_count = extnd.getProfile().getFollowed_count();
                this.black = extnd.getProfile().getBlack();
                if (TextUtils.isEmpty(this.area)) {
                    this.area = extnd.getProfile().getArea();
                }
                if (age <= 0)
                    this.age = extnd.getProfile().getAge();
                this.age_section = extnd.getProfile().getAge_Section();
            }
            display_name = extnd.getDisplay_name();

        }

    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAvatar_id(long avatar_id) {
        this.avatar_id = avatar_id;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlack(int black) {
        this.black = black;
    }

    public void setCircle_count(long circle_count) {
        this.circle_count = circle_count;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    /**
     * Unlike parseExtendData, this only replaces the reference and copies nothing into the fields.
     */
    public void setExtend(UserExtend extend) {
        this.extend = extend;
    }

    /**
     * Has no effect when there is no extend profile.
     */
    public void setFeedStatus(int status) {
        if (extend != null && extend.getProfile() != null) {
            extend.getProfile().setFeedStatus(status);
        }
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setFollow_count(long follow_count) {
        this.follow_count = follow_count;
    }

    public void setFollower_count(long follower_count) {
        this.follower_count = follower_count;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHas_pwd(boolean has_pwd) {
        this.has_pwd = has_pwd;
    }

    public void setHeader_type(int header_type) {
        this.header_type = header_type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopic_count(long topic_count) {
        this.topic_count = topic_count;
    }

    public void setUcode(int ucode) {
        this.ucode = ucode;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    @Override public String toString() {
        return uid + ":" + nick_name + ":" + avatar_url + ":";
    }

    /**
     * Returns whether the uid matched, so the caller can tell if this instance changed.
     */
    public boolean updateDisplayNameChange(long uid, String newdisplayname) {
        if (this.uid == uid) {
            this.display_name = newdisplayname;
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly. extend, relation, follow, black,
     * display_name and age are not written, so a copy read from the parcel gets the getters' empty
     * defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.nick_name);
        dest.writeString(this.avatar_url);
        dest.writeLong(this.avatar_id);
        dest.writeInt(this.status);
        dest.writeInt(this.ucode);
        dest.writeString(this.birthday);
        dest.writeInt(this.gender);
        dest.writeLong(this.topic_count);
        dest.writeLong(this.circle_count);
        dest.writeLong(this.follow_count);
        dest.writeLong(this.follower_count);
        dest.writeString(this.mobile);
        dest.writeString(this.cover_url);
        dest.writeString(this.signature);
        dest.writeString(this.area);
        dest.writeString(this.constellation);
    }

    public User() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one side without the
     * other would shift every later field.
     */
    protected User(Parcel in) {
        this.uid = in.readLong();
        this.nick_name = in.readString();
        this.avatar_url = in.readString();
        this.avatar_id = in.readLong();
        this.status = in.readInt();
        this.ucode = in.readInt();
        this.birthday = in.readString();
        this.gender = in.readInt();
        this.topic_count = in.readLong();
        this.circle_count = in.readLong();
        this.follow_count = in.readLong();
        this.follower_count = in.readLong();
        this.mobile = in.readString();
        this.cover_url = in.readString();
        this.signature = in.readString();
        this.area = in.readString();
        this.constellation = in.readString();
    }

    /**
     * The static CREATOR that Android's Parcelable mechanism uses to rebuild Users and arrays of
     * Users.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }


    };

}
