/*
 * Holds the extended part of a user record. It covers relation bits, profile, stats, like counts,
 * display name, credit, distance and visibility flags. User.parseExtendData reads relation,
 * has_pwd, follow state and display name from it. The relation checks test single bits with
 * OR-and-compare, and getDistanceForm turns a metre count into display text.
 */
package com.veltetro.glance.data;

import android.text.TextUtils;

public class UserExtend {
    /**
     * Bit flags within relation; 0x02 has the same value as User.RELATION_BUDDY_ME.
     */
    private static final int RELATION_I_LICKED = 0x02;
    private static final int RELATION_LICK_ME = 0x04;
    private static final int RELATION_I_BLOCKED = 0x08;
    private int relation;
    private int new_likes_count;
    private boolean has_pwd;
    private UserProfile profile;
    private UserStats stats;
    private String display_name;
    private int likes_count;
    private int credit;
    private String distance;
    private int show_follow;
    private int show_follower;

    public int getCredit() {
        return credit;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Parses distance as an integer count of metres. Values above 1000 are divided by 1000 using
     * integer division: "2500" gives "2KM", while "1000" gives "1000M". A null or empty distance
     * is returned as it is, and a non-numeric string makes Integer.valueOf throw
     * NumberFormatException.
     */
    public String getDistanceForm(){
        if (!TextUtils.isEmpty(distance)){
            Integer disInt = Integer.valueOf(distance);
            if (disInt.intValue() > 1000 ){
                return (disInt.intValue() / 1000) + "KM";
            }else{
                return distance + "M" ;
            }
        }
        return distance ;
    }

    /**
     * Returns -1 when there is no profile, and User.parseExtendData copies that value into its
     * follow field.
     */
    public int getFollow() {
        return profile == null ? -1 : profile.getFollow();
    }

    public int getLikes_count() {
        return likes_count;
    }

    public int getNew_likes_count() {
        return new_likes_count;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public int getRelation() {
        return relation;
    }

    public UserStats getStats() {
        return stats;
    }

    public boolean isHas_pwd() {
        return has_pwd;
    }

    /**
     * The OR leaves relation unchanged only when bit 0x02 is already set; for example, relation
     * 0x06 gives true and 0x04 gives false.
     */
    public boolean isRelationILiked() {
        return (relation | RELATION_I_LICKED) == relation;
    }

    public boolean isShow_follow() {
        return show_follow == 1 ;
    }

    public boolean isShow_follower() {
        return show_follower == 1;
    }

    public boolean relationIBlocked() {
        return (relation | RELATION_I_BLOCKED) == relation;
    }

    public boolean relationLikeMe() {
        return (relation | RELATION_LICK_ME) == relation;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHas_pwd(boolean has_pwd) {
        this.has_pwd = has_pwd;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public void setNew_likes_count(int new_likes_count) {
        this.new_likes_count = new_likes_count;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    /**
     * Sets bit 0x02 and keeps the other bits; setting it again has no further effect.
     */
    public void setRelationILiked() {
        relation = relation | RELATION_I_LICKED;
    }

    public void setStats(UserStats stats) {
        this.stats = stats;
    }

}
