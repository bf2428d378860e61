package com.veltetro.flash.live.view

import android.view.View
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.data.event.ApplyConnetEvent

internal object ApplyConnectClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        FlashApplication.getEventBus().post(ApplyConnetEvent(0L))
    }
}
