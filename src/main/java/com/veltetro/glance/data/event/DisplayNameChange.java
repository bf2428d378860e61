/*
 * Carries a user id plus either a new display name or a follow value, and changeType records which
 * of the two constructors filled it in.
 */
package com.veltetro.glance.data.event;

public class DisplayNameChange {


    public final static int CHANGE_TYPE_DISPLAYNAME = 0;
    public final static int CHANGE_TYPE_FOLLOW = 1;

    public int changeType = CHANGE_TYPE_DISPLAYNAME;
    public String newDisplayName;
    public long uid;
    public int follow;

    public DisplayNameChange(String newDisplayName, long uid) {
        this.newDisplayName = newDisplayName;
        this.uid = uid;
        this.changeType = CHANGE_TYPE_DISPLAYNAME;
    }

    /**
     * The display-name constructor leaves follow at 0 and this one leaves newDisplayName null, so
     * readers must check changeType first.
     */
    public DisplayNameChange(int follow, long uid) {
        this.follow = follow;
        this.uid = uid;
        this.changeType = CHANGE_TYPE_FOLLOW;
    }
}
