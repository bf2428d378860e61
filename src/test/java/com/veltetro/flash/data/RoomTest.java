/*
 * Parses a Room from JSON and checks how getMyRoomRole, isMine and isMeInChatList follow the
 * signed-in user as the test switches users and changes a member's chat status.
 */
package com.veltetro.flash.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltetro.base.util.JsonUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live room's roles: members carry their ucode as text, the signed-in user as a number.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    @Test
    public void theCreatorAndLivingChatMembersTalkOthersWatch() {
        Room room = JsonUtils.fromJson("{\"id\":9,\"creator\":{\"uid\":1,\"ucode\":\"7\"},"
                + "\"chat_list\":[{\"uid\":2,\"ucode\":\"42\",\"chat_status\":1}]}", Room.class);

        signIn(2, 42);
        assertEquals(1, room.getMyRoomRole());
        assertTrue(room.isMeInChatList());
        assertFalse(room.isMine());

        // Setting chat_status to 0 moves the member from role 1 to role 2 while they stay in the
        // chat list, so the role depends on the status and not on membership alone.
        room.getChat_list().get(0).setChat_status(0);
        assertEquals(2, room.getMyRoomRole());
        assertTrue(room.isMeInChatList());

        signIn(1, 7);
        assertTrue(room.isMine());
        assertEquals(1, room.getMyRoomRole());

        signIn(3, 43);
        assertEquals(2, room.getMyRoomRole());
        assertFalse(room.isMeInChatList());
    }

    /**
     * Sets the application's user field directly, so the next Room call sees the new uid and ucode
     * with no sign-in flow.
     */
    private static void signIn(long uid, int ucode) {
        User user = new User();
        user.setUid(uid);
        user.setUcode(ucode);
        GlanceApplication.getApp().user = user;
    }
}
