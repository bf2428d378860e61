/*
 * Carries the profile part of a user's extended data, reached through UserExtend. User copies the
 * follow counts, block flag, follow state, area, age and age section in parseExtendData. It reads
 * feed status, hot value, level, block-me and avatar audit status through the profile on each
 * call. Getters and setters store and return values with no conversion.
 */
package com.veltetro.flash.data;

public class UserProfile {
    private long uid;
    /**
     * Copied into User.follower_count, while follow_count below is copied into User.follow_count.
     */
    private long followed_count;
    private long follow_count;
    /**
     * Copied into User.follow, where 1, 2 and 3 drive the buddy and match checks.
     */
    private int follow;
    private long like_me_time;
    private int user_theme_count;
    private String[] latest_feed_pics;
    private long stamp_count;
    private int completeness_score;
    private int cert_status;
    /**
     * Nonzero black makes User.isBuddyBlocked true; nonzero black_me drives User.isBuddyBlockedMe.
     */
    private int black;
    private int black_me;
    private long hot_value;
    /**
     * Starts at 1, the same value User.getFeedStatus returns when there is no profile.
     */
    private int feed_status = 1;
    private int level_num;
    /**
     * Only the value 2 makes User.isAvataAudit true.
     */
    private int avatar_audit_status;
    /**
     * User takes this age only when it has no positive age of its own, and takes area only when
     * its own area is empty.
     */
    private int age;
    /**
     * Starts as an empty string rather than null.
     */
    private String age_section = "";
    private String area;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getFollowed_count() {
        return followed_count;
    }

    public int getFollow() {
        return follow;
    }

    public long getFollow_count() {
        return follow_count;
    }

    public long getLike_me_time() {
        return like_me_time;
    }

    public void setLike_me_time(long like_me_time) {
        this.like_me_time = like_me_time;
    }

    public int getUser_theme_count() {
        return user_theme_count;
    }

    public String[] getLatest_feed_pics() {
        return latest_feed_pics;
    }

    public void setLatest_feed_pics(String[] latest_feed_pics) {
        this.latest_feed_pics = latest_feed_pics;
    }

    public long getStamp_count() {
        return stamp_count;
    }

    public void setStamp_count(long stamp_count) {
        this.stamp_count = stamp_count;
    }

    public int getCompleteness_score() {
        return completeness_score;
    }

    public void setCompleteness_score(int completeness_score) {
        this.completeness_score = completeness_score;
    }

    public int getCert_status() {
        return cert_status;
    }

    public void setCert_status(int cert_status) {
        this.cert_status = cert_status;
    }

    public int getBlack() {
        return black;
    }

    public int getBlack_me() {
        return black_me;
    }

    public int getFeed_status() {
        return feed_status;
    }

    public void setFeedStatus(int feed_status) {
        this.feed_status = feed_status;
    }

    public long getHot_value() {
        return hot_value;
    }

    public void setHot_value(long hot_value) {
        this.hot_value = hot_value;
    }

    public int getLevel_num() {
        return level_num;
    }

    public int getAvatar_audit_status() {
        return avatar_audit_status;
    }

    public int getAge() {
        return age;
    }

    public String getAge_Section() {
        return age_section;
    }

    public String getArea() {
        return area;
    }

    public void setLevel_num(int level_num) {
        this.level_num = level_num;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
