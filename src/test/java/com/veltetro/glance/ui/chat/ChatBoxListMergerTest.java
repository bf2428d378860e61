/*
 * Checks two ways of merging a list of chat boxes with a second list. SYS_NOTIFY_FIRST puts the
 * second list ahead of the first and keeps the first list in its given order. INSTANCE sorts all
 * boxes newest first, and boxes from the first list win ties.
 */
package com.veltetro.glance.ui.chat;

import static org.junit.Assert.assertEquals;

import com.veltetro.glance.data.ChatBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatBoxListMergerTest {

    private static ChatBox box(long id, long updateTime) {
        ChatBox box = new ChatBox();
        box.setId(id);
        box.setUpdate_time(updateTime);
        return box;
    }

    @Test
    public void chatListPutsSysNotifyEntryFirstAndKeepsQueryOrder() throws Exception {
        // Box 8 from the second list comes first even though it is the oldest, then boxes 1 and 2
        // stay in query order, giving 8, 1, 2.
        List<? extends ChatBox> merged = ChatBoxListMerger.SYS_NOTIFY_FIRST.apply(
                Arrays.asList(box(1, 10), box(2, 30)), Arrays.asList(box(8, 5)));
        assertEquals(Arrays.asList(8L, 1L, 2L), ids(merged));
    }

    @Test
    public void privateChatListSortsNewestFirstWithStoredBoxesAheadOnTies() throws Exception {
        // By update time 30, 30, 20, 10 the order is 2, 3, 4, 1; boxes 2 and 3 tie at 30, and box
        // 2 from the first list goes ahead.
        List<? extends ChatBox> merged = ChatBoxListMerger.INSTANCE.apply(
                Arrays.asList(box(1, 10), box(2, 30)), Arrays.asList(box(3, 30), box(4, 20)));
        assertEquals(Arrays.asList(2L, 3L, 4L, 1L), ids(merged));
    }

    /**
     * Copies the ids into a List of Long so it can be compared with Arrays.asList of long
     * literals.
     */
    private static List<Long> ids(List<? extends ChatBox> boxes) {
        Long[] ids = new Long[boxes.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = boxes.get(i).getId();
        }
        return Arrays.asList(ids);
    }
}
