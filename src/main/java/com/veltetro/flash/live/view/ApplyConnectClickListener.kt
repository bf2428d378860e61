/*
 * Posts an ApplyConnetEvent with 0L to the app event bus whenever a view using this listener is
 * clicked.
 */
package com.veltetro.flash.live.view

import android.view.View
import com.veltetro.flash.data.event.ApplyConnetEvent
import com.veltetro.glance.GlanceApplication

internal object ApplyConnectClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        GlanceApplication.getEventBus().post(ApplyConnetEvent(0L))
    }
}
