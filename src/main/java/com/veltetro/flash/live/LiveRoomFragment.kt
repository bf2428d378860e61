package com.veltetro.flash.live

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The video live room, shown by LiveRoomActivity.
 */
class LiveRoomFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
    }

    override fun onDestroy() {
        super.onDestroy()
        if (current === this) {
            current = null
        }
    }

    companion object {
        private var current: LiveRoomFragment? = null

        fun isInLiveRoom(): Boolean = current != null

        fun isLiveRoomVisible(): Boolean = current?.isResumed == true
    }
}
