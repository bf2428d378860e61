/*
 * Zero-argument action that does nothing when invoked.
 */
package com.veltetro.glance.ui.chat.adapter

internal object NoOpActionSB : Function0<Unit> {
    override fun invoke() {
    }
}
