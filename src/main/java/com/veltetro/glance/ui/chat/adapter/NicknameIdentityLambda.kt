/*
 * Returns the given nickname unchanged and ignores the id.
 */
package com.veltetro.glance.ui.chat.adapter

object NicknameIdentityLambda : Function2<Long, String, String> {
    override fun invoke(id: Long, nickname: String): String {
        return nickname
    }
}
