/*
 * Single-Snap callback that ignores its argument; SnapSender uses it as a default.
 */
package com.veltetro.glance.ui.chat

import com.veltetro.glance.data.Snap

internal object NoopSnapCallback : (Snap) -> Unit {
    override fun invoke(snap: Snap) {
    }
}
