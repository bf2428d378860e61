/*
 * Callback taking a Snap that ignores it and does nothing.
 */
package com.veltetro.glance.ui.chat.adapter

import com.veltetro.glance.data.Snap

internal object NoOpSnapCallbackG : Function1<Snap, Unit> {
    override fun invoke(snap: Snap) {
    }
}
