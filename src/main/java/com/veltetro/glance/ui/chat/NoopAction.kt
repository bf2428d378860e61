/*
 * Callback taking no arguments whose invoke does nothing, usable as a default.
 */
package com.veltetro.glance.ui.chat

internal object NoopAction : () -> Unit {
    override fun invoke() {
    }
}
