/*
 * Callback taking an Int and a Long that ignores both and does nothing.
 */
package com.veltetro.glance.ui.chat

internal object NoopIntLongCallback : (Int, Long) -> Unit {
    override fun invoke(code: Int, localId: Long) {
    }
}
