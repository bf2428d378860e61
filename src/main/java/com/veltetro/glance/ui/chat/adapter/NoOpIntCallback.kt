/*
 * Callback taking an int that ignores it and does nothing.
 */
package com.veltetro.glance.ui.chat.adapter

object NoOpIntCallback : Function1<Int, Unit> {
    override fun invoke(value: Int) {
    }
}
