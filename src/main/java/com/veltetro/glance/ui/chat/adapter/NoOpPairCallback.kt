/*
 * Takes a string and an action, uses neither, and never runs the action.
 */
package com.veltetro.glance.ui.chat.adapter

object NoOpPairCallback : Function2<String, Function0<Unit>, Unit> {
    override fun invoke(text: String, action: Function0<Unit>) {
    }
}
