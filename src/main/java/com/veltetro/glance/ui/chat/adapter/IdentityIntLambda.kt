/*
 * Returns the given int unchanged and ignores the id argument.
 */
package com.veltetro.glance.ui.chat.adapter

internal object IdentityIntLambda : Function2<Long, Int, Int> {
    override fun invoke(id: Long, value: Int): Int {
        return value
    }
}
