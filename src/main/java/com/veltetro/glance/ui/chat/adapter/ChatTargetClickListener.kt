/*
 * On click, opens what a chat message points to, keyed by the message id: a live voice room or the
 * channel detail page.
 */
package com.veltetro.glance.ui.chat.adapter

import android.view.View
import com.veltetro.glance.channel.ChannelDetailActivity
import com.veltetro.glance.data.ChatJsonMessage
import com.veltetro.glance.voiceroom.LiveVoiceRoomActivity

internal class ChatTargetClickListener(
    private val message: ChatJsonMessage,
    private val adapter: ChatContentAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Only live == 1 joins the room; any other value, such as 0, opens the channel page.
        if (message.live == 1) {
            LiveVoiceRoomActivity.joinRoomById(adapter.mContext, message.id)
        } else {
            ChannelDetailActivity.start(message.id, adapter.mContext)
        }
    }
}
