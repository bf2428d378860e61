/*
 * Wraps one RoomMember, the only value an invite event carries.
 */
package com.veltetro.flash.data.event;

import com.veltetro.flash.data.RoomMember;

public class InviteToChatEvent {
    public RoomMember roomMember;

    public InviteToChatEvent(RoomMember roomMember) {
        this.roomMember = roomMember;
    }
}
