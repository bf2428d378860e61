package com.veltetro.glance.ui.chat.adapter

import android.text.TextUtils
import com.veltetro.glance.R
import com.veltetro.glance.data.ChatJsonMessage
import com.chinalwb.are.render.AreTextView

internal class ShareLinkTitleRunnable(
    private val message: ChatJsonMessage,
    private val holder: ChatContentAdapter.LinkViewHolder,
    private val adapter: ChatContentAdapter
) : Runnable {
    override fun run() {
        // A null or empty title leaves the view untouched.
        if (!TextUtils.isEmpty(message.title)) {
            val contentView = holder.contentView
            // lineCount only reflects the title once it has been laid out. Only a one-line title
            // is replaced with the multi_line string passed to setRichText.
            if (contentView.findViewById<AreTextView>(R.id.chat_share_link_title).lineCount == 1) {
                val titleContainer = holder.contentView
                titleContainer.findViewById<AreTextView>(R.id.chat_share_link_title).setRichText(
                    adapter.mContext.getString(R.string.multi_line, message.title)
                )
            }
        }
    }
}
