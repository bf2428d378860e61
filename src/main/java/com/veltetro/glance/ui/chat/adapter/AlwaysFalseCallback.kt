/*
 * Callback taking an id and text that ignores both and always returns false.
 */
package com.veltetro.glance.ui.chat.adapter

internal object AlwaysFalseCallback : Function2<Long, String, Boolean> {
    override fun invoke(id: Long, text: String): Boolean {
        return false
    }
}
