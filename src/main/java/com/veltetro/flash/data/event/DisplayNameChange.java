/*
 * Records a change for one user id, either a new display name or a follow value; the constructor
 * used sets changeType to the matching constant.
 */
package com.veltetro.flash.data.event;

public class DisplayNameChange {
    public static final int CHANGE_TYPE_DISPLAYNAME = 0;
    public static final int CHANGE_TYPE_FOLLOW = 1;

    public long uid;
    public String newDisplayName;
    public int follow;
    public int changeType = CHANGE_TYPE_DISPLAYNAME;

    public DisplayNameChange(String newDisplayName, long uid) {
        this.newDisplayName = newDisplayName;
        this.uid = uid;
        changeType = CHANGE_TYPE_DISPLAYNAME;
    }

    /**
     * newDisplayName stays null when this constructor is used.
     */
    public DisplayNameChange(int follow, long uid) {
        this.follow = follow;
        this.uid = uid;
        changeType = CHANGE_TYPE_FOLLOW;
    }
}
