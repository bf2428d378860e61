/*
 * Makes the voice-tips icon in the holder's item view visible when the holder's snap model has
 * unread == 1.
 */
package com.veltetro.glance.ui.chat.adapter

import android.view.View
import android.widget.ImageView
import com.veltetro.glance.R

internal class VoiceTipsVisibleAction(
    private val holder: ChatContentAdapter.VoiceHolder
) : Function0<Unit> {
    override fun invoke() {
        // Any other unread value leaves the icon as it was, since nothing here hides it.
        if (holder.getSnapModel().unread == 1) {
            (holder as androidx.recyclerview.widget.RecyclerView.ViewHolder).itemView.findViewById<ImageView>(R.id.chat_voice_tips).setVisibility(View.VISIBLE)
        }
    }
}
