package com.veltetro.glance.ui.chat;

import com.veltetro.glance.data.ChatBox;

import io.reactivex.functions.BiFunction;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

final class ChatBoxListMerger implements BiFunction<List<? extends ChatBox>, List<? extends ChatBox>, List<? extends ChatBox>> {
    public static final ChatBoxListMerger INSTANCE = new ChatBoxListMerger(false);
    /**
     * Merges the two single-emission sources of ChatListFragment.loadChatBoxes into one new list.
     * The input lists are not modified. An empty sysNotify list yields only the chat boxes.
     */
    public static final ChatBoxListMerger SYS_NOTIFY_FIRST = new ChatBoxListMerger(true);

    private final boolean sysNotifyFirst;

    ChatBoxListMerger(boolean sysNotifyFirst) {
        this.sysNotifyFirst = sysNotifyFirst;
    }

    @Override
    public final List<ChatBox> apply(List<? extends ChatBox> list1, List<? extends ChatBox> list2) {
        if (sysNotifyFirst) {
            Intrinsics.checkParameterIsNotNull(list1, "list");
            Intrinsics.checkParameterIsNotNull(list2, "sysNotify");
            // The system notification entries come before the chat boxes.
            ArrayList<ChatBox> chatBoxes = new ArrayList<>();
            chatBoxes.addAll(list2);
            chatBoxes.addAll(list1);
            return chatBoxes;
        }
        ArrayList<ChatBox> result = new ArrayList<ChatBox>();
        result.addAll(list1);
        result.addAll(list2);
        // Duplicates are kept and the inputs are left unchanged. sortedWith is stable, so on equal
        // update times stored boxes stay ahead of activity boxes.
        return CollectionsKt.sortedWith(result, new UpdateTimeComparator<ChatBox>());
    }
}
