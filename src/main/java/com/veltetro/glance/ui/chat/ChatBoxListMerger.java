package com.veltetro.glance.ui.chat;

import com.veltetro.glance.data.ChatBox;

import io.reactivex.functions.BiFunction;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

final class ChatBoxListMerger implements BiFunction<List<? extends ChatBox>, List<? extends ChatBox>, List<? extends ChatBox>> {
    public static final ChatBoxListMerger INSTANCE = new ChatBoxListMerger();

    ChatBoxListMerger() {
    }

    @Override
    public final List<ChatBox> apply(List<? extends ChatBox> list1, List<? extends ChatBox> list2) {
        ArrayList<ChatBox> result = new ArrayList<ChatBox>();
        result.addAll(list1);
        result.addAll(list2);
        // Duplicates are kept and the inputs are left unchanged. sortedWith is stable, so on equal
        // update times stored boxes stay ahead of activity boxes.
        return CollectionsKt.sortedWith(result, new UpdateTimeComparator<ChatBox>());
    }
}
