/*
 * Models an app user as a Parcelable value. It is filled from a CommonUser, from the long
 * constructor or from a Parcel. parseExtendData then copies relation, follow state, counts, block
 * flag, area, age and display name out of a nested UserExtend and its UserProfile, and keeps the
 * extend object for later profile lookups. Display helpers prefer the display name over the
 * nickname, derive an age from the birthday and build UI text. Static helpers map a numeric level
 * to drawables in bands of five, and equality rests on uid alone.
 */
package com.veltetro.flash.data;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.flash.R;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.http.model.CommonUser;

import app.util.CommonUtils;
import app.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class User implements Parcelable{

    /**
     * Bit flags combined into relation with OR; buddyManualy sets and clears only
     * RELATION_BUDDY_ME (0x02) and leaves the other bits alone.
     */
    private static final int RELATION_SELF = 0x01;
    public static final int RELATION_BUDDY_ME = 0x02;
    private static final int RELATION_BUDDY_OP = 0x04;
    private static final int RELATION_STAR = 0x10;
    private static final int RELATION_BLOCKED = 8;

    private long uid;
    private String nick_name;
    private String avatar_url;
    private long avatar_id;
    private int status;
    private String ucode;

    private String birthday;
    private int gender;

    /**
     * Set by the two-argument header constructor to mark a header row rather than a real user.
     */
    private int header_type;

    private long topic_count;
    private long circle_count;
    private long follow_count;
    private long follower_count;
    /**
     * parseExtendData overwrites this with UserExtend.getRelation, so bits changed by buddyManualy
     * are replaced whenever extend data is parsed again.
     */
    private int relation;
    private String display_name;

    private String cover_url;

    private String mobile;
    private String signature;

    private String area;
    private int age;
    /**
     * Starts as an empty string rather than null; parseExtendData replaces it with the profile's
     * age section when a profile exists.
     */
    private String age_section = "";

    private String constellation;

    /**
     * Kept after parsing because feed status, hot value, level, avatar audit and block-me checks
     * read the profile through it on every call.
     */
    private UserExtend extend;
    private int follow;
    private boolean show_follower;
    private boolean show_follow;
    /**
     * Nonzero means blocked, as tested by isBuddyBlocked; blockManualy stores only 0 or 1, and
     * parseExtendData copies the profile's value.
     */
    private int black;
    private boolean has_pwd;

    public User(){

    }

    public static String getLevelNunStr(int level){
        return FormatUtils.helper.padZero(level);
    }

    /**
     * Levels fall into bands: at most 5, 6-10, 11-15, 16-20, 21-25 and above 25. For example,
     * level 12 fails the first three checks and stops at <= 15, giving bg_level_20, while 0 or a
     * negative level gets bg_level_00. Levels above 25 are caught first, so the final else covers
     * only 21-25.
     */
    public static int getLevelBgRes(int level){
        if (level > 25){
            return R.drawable.bg_level_50;
        }else if (level <= 5 ){
            return R.drawable.bg_level_00;
        }else if (level <= 10){
            return R.drawable.bg_level_10;
        }else if (level <= 15){
            return R.drawable.bg_level_20;
        }else if (level <= 20){
            return R.drawable.bg_level_30;
        }else {
            return R.drawable.bg_level_40;
        }

    }

    /**
     * Same bands as getLevelBgRes, but returning icon resources: level 23 falls through to
     * ic_level_40, and level 26 returns ic_level_50.
     */
    public static int getLevelIconRes(int level){
        if (level > 25){
            return R.drawable.ic_level_50;
        }else if (level <= 5 ){
            return R.drawable.ic_level_00;
        }else if (level <= 10){
            return R.drawable.ic_level_10;
        }else if (level <= 15){
            return R.drawable.ic_level_20;
        }else if (level <= 20){
            return R.drawable.ic_level_30;
        }else {
            return R.drawable.ic_level_40;
        }

    }

    /**
     * Same level bands, each drawable built with an 18dp corner radius converted to pixels through
     * the application context. Bands up to 10 use one solid color, higher bands a bottom-left to
     * top-right two-color gradient, and every level above 20 shares the same gradient pair.
     */
    public static Drawable getBulletBgDrawable(int level){
        if (level > 25){
            return CommonUtils.createGradientDrawable(GradientDrawable.Orientation.BL_TR,new int[]{R.color.c_8800FF,R.color.c_FF004B}, DensityUtils.dpToPx(BaseApplication.getAppContext(),18.0F));
        }else if (level <= 5 ){
            return CommonUtils.createRoundedDrawable(R.color.c_5A5ADA,DensityUtils.dpToPx(BaseApplication.getAppContext(),18.0F));
        }else if (level <= 10){
            return CommonUtils.createRoundedDrawable(R.color.c_915ADA,DensityUtils.dpToPx(BaseApplication.getAppContext(),18.0F));
        }else if (level <= 15){
            return CommonUtils.createGradientDrawable(GradientDrawable.Orientation.BL_TR,new int[]{R.color.c_FF9000,R.color.c_FFCE00},DensityUtils.dpToPx(BaseApplication.getAppContext(),18.0F));
        }else if (level <= 20){
            return CommonUtils.createGradientDrawable(GradientDrawable.Orientation.BL_TR,new int[]{R.color.c_FF0022,R.color.c_FF5000},DensityUtils.dpToPx(BaseApplication.getAppContext(),18.0F));
        }else {
            return CommonUtils.createGradientDrawable(GradientDrawable.Orientation.BL_TR,new int[]{R.color.c_8800FF,R.color.c_FF004B},DensityUtils.dpToPx(BaseApplication.getAppContext(),18.0F));
        }
    }

    /**
     * Builds a header row: header_type marks it and the title goes into nick_name. uid stays 0, so
     * by equals all such rows equal each other and any other user whose uid is 0.
     */
    public User(int headerType, String headerTitle){
        header_type = headerType;
        nick_name = headerTitle;
    }

    public User(CommonUser commonUser){
        uid = commonUser.getUid();
        nick_name = commonUser.getNick_name();
        avatar_url = commonUser.getAvatar_url();
        avatar_id = commonUser.getAvatar_id();
        status = commonUser.getStatus();
        // Concatenating with "" stores the code as a string; getUcodeInt converts it back to a
        // number.
        ucode = commonUser.getUcode()+"";
        status = commonUser.getStatus();

        gender = commonUser.getGender();
        birthday = commonUser.getBirthday();
        mobile = commonUser.getMobile();
        cover_url = commonUser.getCover_url();
        signature = commonUser.getSignature();
        constellation = commonUser.getConstellation();
        // Runs while area is still unset and age is still 0, so when a profile exists its area and
        // age are both taken. The area line that follows then replaces the area with the
        // CommonUser's value.
        if (!TextUtils.isEmpty(commonUser.getExtendJson())){
            parseExtendData(commonUser.getExtend(UserExtend.class));
        }
        area = commonUser.getArea();
    }

    /**
     * Sets every listed field, but the extend-derived state (follow, black, has_pwd, age, age
     * section, extend) stays at its default until parseExtendData is called.
     */
    public User(long uid, String nick_name,  String avatar_url, long avatar_id, int status, int ucode,
                String birthday, int gender, String constellation, long topic_count,
                long circle_count, long follow_count, long follower_count, String mobile, int relation,
                String cover_url, String signature, String area, String displayName){
        this.uid = uid;
        this.nick_name = nick_name;
        this.avatar_url = avatar_url;
        this.avatar_id = avatar_id;
        this.status = status;
        this.ucode = ucode+"";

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
        this.display_name = displayName;
    }

    /**
     * Stores the extend even when it is null, in which case nothing else changes. Relation,
     * follow, has_pwd and display_name are overwritten whenever the extend exists. Counts, black
     * and age section are overwritten only when a profile exists, and area and age only when they
     * are still empty or not positive.
     */
    public void parseExtendData(UserExtend extend){
        this.extend = extend;
        if (this.extend != null){
            has_pwd = this.extend.isHas_pwd();
            relation = extend.getRelation();
            // UserExtend.getFollow returns -1 when there is no profile, which makes all three
            // follow checks false.
            follow = extend.getFollow();
            if (this.extend.getProfile() != null){
                follow_count = this.extend.getProfile().getFollow_count();
                follower_count = this.extend.getProfile().getFollowed_count();
                black = this.extend.getProfile().getBlack();
                if (TextUtils.isEmpty(area)){
                    area = this.extend.getProfile().getArea();
                }
                if (age <= 0){
                    age = this.extend.getProfile().getAge();
                }
                age_section = this.extend.getProfile().getAge_Section();
            }
            // Copied even when null or empty; getDisplayNameOrNickName then falls back to
            // nick_name.
            display_name = this.extend.getDisplay_name();
        }
    }

    /**
     * Hash and equality use only uid, so sets and list lookups treat two User objects with the
     * same uid as one user, whatever their other fields hold.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(uid).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof User){
            if (o == this){
                return true;
            }
            return uid == ((User)o).getUid();
        }
        return false;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick_name() {
        return nick_name;
    }

    /**
     * Returns nick_name directly, without the display-name fallback.
     */
    public String getRealNick_name() {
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

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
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

    public long getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(long total_topic) {
        this.topic_count = total_topic;
    }

    public long getCircle_count() {
        return circle_count;
    }

    public void setCircle_count(long total_circle) {
        this.circle_count = total_circle;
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

    public String getConstellation() {
        return constellation;
    }


    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getDispalyNameInSapce(){
        return getDisplayNameOrNickName();
    }
    /**
     * A null or empty display name falls back to nick_name, which may itself be null.
     */
    public String getDisplayNameOrNickName() {

        return TextUtils.isEmpty(display_name)? nick_name : display_name;
    }

    /**
     * Names longer than five characters are cut to five plus "...", so "abcdefgh" becomes
     * "abcde...". A five-character name is returned as is, and null passes through.
     */
    public String getShortNick_name() {
        String dispalyNickName = getDisplayNameOrNickName();
        if (dispalyNickName != null && dispalyNickName.length() > 5){
            dispalyNickName = dispalyNickName.substring(0,5) + "...";
        }
        return dispalyNickName;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    /**
     * Wraps the chosen name in bold, dark-colored HTML tags for rich-text display; the name is
     * inserted exactly as stored.
     */
    public String getNickNameRichText(){
        return "<strong><font color=\"#1A1A1A\">"+getDisplayNameOrNickName()+"</font></strong>";
    }


    public String getReplyNickNameRichText(){
        return "<strong><font color=\"#1A1A1A\">"+getDisplayNameOrNickName()+"</font></strong>";
    }


    /**
     * Changes the display name only when the uid matches, and reports whether it did, so a caller
     * can apply one update across a list of users and learn which ones changed.
     */
    public boolean updateDisplayNameChange(long uid, String display_name){
        if (this.uid == uid){
            this.display_name = display_name;
            return true;
        }

        return false;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Substitutes a fixed placeholder text when the signature is null or empty.
     */
    public String getSignatureWithDefault(){
        if (TextUtils.isEmpty(signature))
            return "这家伙很懒，没有签名…";
        else
            return signature;
    }

    /**
     * Only gender value 1 counts as male; any other value, including 0, does not.
     */
    public boolean isMale(){
        return gender == 1;
    }


    /**
     * follow values 2 and 3 make this true, and 1 and 3 make isBuddyOfMe true. So 3 satisfies both
     * and is the only value isMatched accepts.
     */
    public boolean isMeItBuddy(){
        return follow == 2 || follow == 3;
    }

    public boolean isBuddyOfMe(){
        return follow == 1 || follow == 3;
    }

    public boolean isMatched(){
        return follow == 3;
    }

    public boolean isBuddyBlocked(){
        return black != 0;
    }

    public void setBlack(int block) {
        this.black = block;
    }

    /**
     * False for the current user and whenever the extend or its profile is missing; otherwise any
     * nonzero black_me counts.
     */
    public boolean isBuddyBlockedMe(){
        return !isSelf() && extend != null && extend.getProfile() != null && extend.getProfile().getBlack_me() != 0;
    }

    /**
     * Stores only 1 or 0; a later parseExtendData with a profile replaces it with the profile's
     * value.
     */
    public void blockManualy(boolean block){
        if (block){
            black = 1;
        }else {
            black = 0;
        }
    }

    /**
     * Sets or clears only the RELATION_BUDDY_ME bit: relation 0x04 becomes 0x06 when set, and 0x06
     * becomes 0x04 when cleared.
     */
    public void buddyManualy(boolean buddy){

        if (buddy){
            relation = relation | RELATION_BUDDY_ME;
        }else {
            relation = relation & ~RELATION_BUDDY_ME;
        }
    }


    public boolean isSelf(){
        return uid == BaseApplication.getInstance().getUid();
    }

    public int getHeader_type() {
        return header_type;
    }

    public void setHeader_type(int header_type) {
        this.header_type = header_type;
    }

    /**
     * Colon-separated uid, nickname and avatar URL, with a trailing colon; null fields appear as
     * the text "null".
     */
    @Override
    public String toString() {
        return uid+":"+nick_name+":"+avatar_url+":";
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together. Relation, follow, black, has_pwd, display name, extend, age, age section and
     * header type are not carried and come back at their defaults.
     */
    protected User(Parcel in) {
        uid = in.readLong();
        nick_name = in.readString();
        avatar_url = in.readString();
        avatar_id = in.readLong();
        status = in.readInt();
        ucode = in.readString();
        birthday = in.readString();
        gender = in.readInt();
        topic_count = in.readLong();
        circle_count = in.readLong();
        follow_count = in.readLong();
        follower_count = in.readLong();
        mobile = in.readString();
        cover_url = in.readString();
        signature = in.readString();
        area = in.readString();
        constellation = in.readString();
    }

    /**
     * The write order must match the Parcel constructor field for field; long and int values use
     * fixed-width calls, strings may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nick_name);
        dest.writeString(avatar_url);
        dest.writeLong(avatar_id);
        dest.writeInt(status);
        dest.writeString(ucode);

        dest.writeString(birthday);
        dest.writeInt(gender);


        dest.writeLong(topic_count);
        dest.writeLong(circle_count);
        dest.writeLong(follow_count);
        dest.writeLong(follower_count);

        dest.writeString(mobile);
        dest.writeString(cover_url);
        dest.writeString(signature);

        dest.writeString(area);
        dest.writeString(constellation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR so that User instances and arrays can be rebuilt
     * from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public boolean isHas_pwd() {
        return has_pwd;
    }

    public void setHas_pwd(boolean has_pwd) {
        this.has_pwd = has_pwd;
    }

    // Without a stored age, derive it from the birth year in the birthday string.
    public int getAge(){

        // A positive stored age, normally taken from the profile, wins over any birthday.
        if (age > 0)
            return age;

        if (TextUtils.isEmpty(birthday))
            return 0;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy");
        try {
            String birth = birthday;
            Date curDate = new Date();
            curDate.setTime(System.currentTimeMillis());
            String date = simpleDateFormat.format(curDate);
            // Needs more than four characters so that a whole year prefix exists; a four-character
            // birthday returns 0. Only years are subtracted, so month and day are ignored: a
            // prefix 10 below the current year gives 10 even before this year's birthday. A future
            // year is clamped to 0, and a non-numeric prefix is caught and also yields 0.
            if (birth != null && birth.length() > 4){
                int birthYear = Integer.parseInt(birth.substring(0,4));
                int age = Integer.parseInt(date) - birthYear;
                return age < 0? 0: age;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getAge_section() {
        return age_section;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public boolean isShow_follow() {
        return show_follow;
    }

    public boolean isShow_follower() {
        return show_follower;
    }


    public UserExtend getExtend() {
        return extend;
    }

    public void setExtend(UserExtend extend) {
        this.extend = extend;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Expects yyyy-MM-dd; returns null when the birthday is empty or cannot be parsed, so callers
     * must handle null.
     */
    public Calendar getBirthdayCal(){
        if (TextUtils.isEmpty(birthday))
            return null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Without a profile this defaults to 1, the same value a new UserProfile starts with.
     */
    public int getFeedStatus() {
        return extend != null && extend.getProfile() != null ? extend.getProfile().getFeed_status() : 1;
    }

    /**
     * Without a profile the new value is dropped, and getFeedStatus keeps returning 1.
     */
    public void setFeedStatus(int feedStatus) {
        if (extend != null && extend.getProfile() != null)
            extend.getProfile().setFeedStatus(feedStatus);
    }

    public long getHotValue(){
        return extend != null && extend.getProfile() != null ? extend.getProfile().getHot_value() : 0;
    }

    /**
     * Without a profile the level is 0, which the static level helpers place in the lowest band.
     */
    public int getLevelNum(){
        return extend != null && extend.getProfile() != null ? extend.getProfile().getLevel_num() : 0;
    }

    /**
     * True only when the profile's avatar audit status is exactly 2.
     */
    public boolean isAvataAudit(){
        return extend != null && extend.getProfile() != null && extend.getProfile().getAvatar_audit_status() == 2;
    }

    public String getDisplayGender() {
        return "";
    }


    /**
     * Returns a first-person word when uid matches the GlanceApplication uid. Otherwise it picks
     * one of two words by the same gender == 1 test as isMale.
     */
    public String getGenderIt(){
        if (GlanceApplication.getInstance().getUid() == uid)
            return "我";

        return gender == 1? "他": "她";
    }

    public String getStarAgeText(){
        return constellation+"."+ getAge();
    }

    /**
     * Joins the constellation, the computed age and the area formatted by ToastUtils.formatArea,
     * separated by "|".
     */
    public String getXingzuoAgeArea(){
        return getXingZuo()+"|"+ ""+getAge()+"|"+ ToastUtils.formatArea(getArea());
    }
    public String getXingZuo() {
        return constellation;
    }

    public int getUcodeInt() {
        return CommonUtils.safeParseInt(ucode);
    }

}
