/*
 * Wraps one RoomMember in a public field that is set at construction.
 */
package com.veltetro.glance.data.event;

import com.veltetro.glance.data.RoomMember;

public class InviteToChatEvent {

    public RoomMember roomMember;

    public InviteToChatEvent(RoomMember roomMember) {
        this.roomMember = roomMember;
    }
}
