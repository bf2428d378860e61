/*
 * Asks the host PrivateChatActivity to fetch GIF data for the stored image id, only when the
 * adapter's context is that activity and it is not finishing.
 */
package com.veltetro.glance.ui.chat.adapter

import com.veltetro.glance.ui.chat.PrivateChatActivity

internal class PrivateChatImageAction(
    private val adapter: ChatContentAdapter,
    private val imgId: Long
) : Function0<Unit> {
    override fun invoke() {
        val context = adapter.mContext
        if (context is PrivateChatActivity && !context.isFinishing) {
            context.fetchGifData(imgId)
        }
    }
}
