/*
 * Opens the channel detail screen for a group chat box when its channel card is tapped, launched
 * from the settings activity that created this listener.
 */
package com.veltetro.glance.ui.chat;

import android.view.View;

import com.veltetro.glance.channel.ChannelDetailActivity;
import com.veltetro.glance.data.ChatBox;

final class ChannelDetailClickListener implements View.OnClickListener {
    final ChatBox box;
    final ChatSettingActivity activity;

    /**
     * Both values are kept as given and only read on click.
     */
    ChannelDetailClickListener(ChatBox chatBox, ChatSettingActivity activity) {
        this.box = chatBox;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // the box carries its channel's owner: open that owner's channel
        ChannelDetailActivity.Companion.startByOwner(this.box.getOwner(), this.activity, false);
    }
}
