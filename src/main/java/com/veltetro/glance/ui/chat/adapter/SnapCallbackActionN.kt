/*
 * When invoked, passes its stored Snap to the adapter's onSnapTap, which is read at that moment,
 * not at construction.
 */
package com.veltetro.glance.ui.chat.adapter

import com.veltetro.glance.data.Snap

internal class SnapCallbackActionN(
    private val adapter: ChatContentAdapter,
    private val snap: Snap
) : Function0<Unit> {
    override fun invoke() {
        adapter.onSnapTap.invoke(snap)
    }
}
