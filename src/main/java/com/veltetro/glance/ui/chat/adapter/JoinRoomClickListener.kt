/*
 * On click, opens the user profile whose id is the message id, through PageRouter and the
 * adapter's context.
 */
package com.veltetro.glance.ui.chat.adapter

import android.view.View
import com.veltetro.glance.PageRouter
import com.veltetro.glance.data.ChatJsonMessage

internal class JoinRoomClickListener(
    private val message: ChatJsonMessage,
    private val adapter: ChatContentAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        PageRouter.openUserProfileById(adapter.mContext, message.id)
    }
}
