/*
 * Maps each RoomPayload.OptType to a fixed case number for switch statements, in the order
 * ROOM_UPDATE, MEMBER_UPDATE, ADMIN_OPERATION, USER_OPERATION as 1 to 4. The array is indexed by
 * ordinal and sized to hold every constant, so any constant not listed maps to 0.
 */
package com.veltetro.glance.voiceroom;

import com.veltetro.proto.glance.GlanceRoom;

public final class RoomPayloadSwitchMap {
    public static final int[] $SwitchMap$com$veltetro$proto$glance$GlanceRoom$RoomPayload$OptType = new int[GlanceRoom.RoomPayload.OptType.values().length];

    static {
        $SwitchMap$com$veltetro$proto$glance$GlanceRoom$RoomPayload$OptType[GlanceRoom.RoomPayload.OptType.ROOM_UPDATE.ordinal()] = 1;
        $SwitchMap$com$veltetro$proto$glance$GlanceRoom$RoomPayload$OptType[GlanceRoom.RoomPayload.OptType.MEMBER_UPDATE.ordinal()] = 2;
        $SwitchMap$com$veltetro$proto$glance$GlanceRoom$RoomPayload$OptType[GlanceRoom.RoomPayload.OptType.ADMIN_OPERATION.ordinal()] = 3;
        $SwitchMap$com$veltetro$proto$glance$GlanceRoom$RoomPayload$OptType[GlanceRoom.RoomPayload.OptType.USER_OPERATION.ordinal()] = 4;
    }
}
