package com.veltetro.glance.ui.chat;

import com.veltetro.glance.data.ChatBox;

import io.reactivex.functions.BiFunction;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges the two single-emission sources of loadChatBoxes into one new list. The input lists are
 * not modified. An empty sysNotify list yields only the chat boxes.
 */
final class ChatBoxListMerger<T1, T2, R> implements BiFunction<List<? extends ChatBox>, List<? extends ChatBox>, List<? extends ChatBox>> {
    public static final ChatBoxListMerger INSTANCE = new ChatBoxListMerger<>();

    // The system notification entries come before the chat boxes.
    @Override
    public final ArrayList<ChatBox> apply(List<? extends ChatBox> list, List<? extends ChatBox> sysNotify) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(sysNotify, "sysNotify");
        ArrayList<ChatBox> chatBoxes = new ArrayList<>();
        chatBoxes.addAll(sysNotify);
        chatBoxes.addAll(list);
        return chatBoxes;
    }
}
