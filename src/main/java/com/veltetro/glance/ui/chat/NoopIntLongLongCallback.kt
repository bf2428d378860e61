/*
 * Callback taking an Int and two Longs that ignores them and does nothing.
 */
package com.veltetro.glance.ui.chat

internal object NoopIntLongLongCallback : (Int, Long, Long) -> Unit {
    override fun invoke(code: Int, localId: Long, snapId: Long) {
    }
}
