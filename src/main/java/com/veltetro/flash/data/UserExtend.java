/*
 * Holds the extra per-user data that User builds from a CommonUser's extend JSON and reads in
 * parseExtendData: a relation bit field, display name, password flag, visibility flags, a distance
 * string, and nested UserProfile and UserStats. The relation checks and setter work bitwise on a
 * single int. The follow state is read from the profile, not stored here.
 */
package com.veltetro.flash.data;

import android.text.TextUtils;

public class UserExtend {

    /**
     * Bit flags tested and set within relation; a value of 6 has the 2 and 4 bits set but not 8.
     */
    private static final int RELATION_I_LICKED = 2;
    private static final int RELATION_LICK_ME = 4;
    private static final int RELATION_I_BLOCKED = 8;

    private boolean has_pwd;
    private int relation;
    private String display_name;
    private int credit;
    /**
     * Stored as ints; the boolean getters treat only 1 as shown.
     */
    private int show_follow;
    private int show_follower;
    private String distance;
    private UserProfile profile;
    private UserStats stats;

    private int likes_count;
    private int new_likes_count;


    public boolean isHas_pwd() {
        return has_pwd;
    }

    public void setHas_pwd(boolean has_pwd) {
        this.has_pwd = has_pwd;
    }

    public int getRelation() {
        return relation;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public boolean isShow_follow() {
        return show_follow == 1;
    }

    public boolean isShow_follower() {
        return show_follower == 1;
    }

    public String getDistance() {
        return distance;
    }

    // Distance is in meters; above 1000 it is shown in whole kilometers.
    public String getDistanceForm() {
        if (!TextUtils.isEmpty(distance)){
            // distance must hold a decimal integer, or Integer.valueOf throws
            // NumberFormatException. Integer division floors, so "2500" gives "2KM", while "1000"
            // is not above 1000 and gives "1000M".
            Integer distanceValue =  Integer.valueOf(distance);
            if (distanceValue > 1000){
                return distanceValue /1000 +"KM";
            }
            return distance +"M";
        }
        // A null or empty distance is returned unchanged.
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public int getFollow() {
        // -1 stands for no profile, and User's follow checks treat it as none of 1, 2 or 3.
        return profile == null ? -1 : profile.getFollow();
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public UserStats getStats() {
        return stats;
    }

    public void setStats(UserStats stats) {
        this.stats = stats;
    }

    /**
     * OR-ing the flag leaves relation unchanged only when that bit is already set, so each check
     * tests one bit: relation 6 passes this one, relation 4 fails.
     */
    public boolean isRelationILiked() {
        return (relation | RELATION_I_LICKED) == relation;
    }

    public boolean relationLikeMe() {
        return (relation | RELATION_LICK_ME) == relation;
    }

    public boolean relationIBlocked() {
        return (relation | RELATION_I_BLOCKED) == relation;
    }

    /**
     * Adds the bit without touching the others; calling it again changes nothing.
     */
    public void setRelationILiked() {
        this.relation = relation | RELATION_I_LICKED;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getNew_likes_count() {
        return new_likes_count;
    }

    public void setNew_likes_count(int new_likes_count) {
        this.new_likes_count = new_likes_count;
    }
}
