/*
 * Callback taking a long that ignores it and does nothing.
 */
package com.veltetro.glance.ui.chat.adapter

internal object NoOpLongCallback : Function1<Long, Unit> {
    override fun invoke(value: Long) {
    }
}
