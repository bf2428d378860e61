/*
 * Callback taking a Snap list and a Long that ignores both and does nothing.
 */
package com.veltetro.glance.ui.chat

import com.veltetro.glance.data.Snap

internal object NoopListLongCallback : (List<Snap>, Long) -> Unit {
    override fun invoke(snaps: List<Snap>, id: Long) {
    }
}
