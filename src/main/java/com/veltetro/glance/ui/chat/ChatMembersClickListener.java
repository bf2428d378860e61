/*
 * Handles a tap on the group member count by opening the channel user list for the box's own user.
 */
package com.veltetro.glance.ui.chat;

import android.view.View;

import com.veltetro.glance.channel.ChannelUserListActivity;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.User;

final class ChatMembersClickListener implements View.OnClickListener {
    final ChatBox box;
    final ChatSettingActivity activity;

    ChatMembersClickListener(ChatBox chatBox, ChatSettingActivity activity) {
        this.box = chatBox;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ChannelUserListActivity.Companion companion2 = ChannelUserListActivity.Companion;
        ChatSettingActivity activity2 = this.activity;
        // The box is read at click time, so it reflects the ChatBox instance handed over in
        // setupViews.
        User chatBoxOwnUser = this.box.getChatBoxOwnUser();
        companion2.startForOwner(activity2, chatBoxOwnUser);
    }
}
