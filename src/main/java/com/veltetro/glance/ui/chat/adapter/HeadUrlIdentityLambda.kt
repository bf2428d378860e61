/*
 * Returns the given head URL unchanged and ignores the id.
 */
package com.veltetro.glance.ui.chat.adapter

object HeadUrlIdentityLambda : Function2<Long, String, String> {
    override fun invoke(id: Long, headUrl: String): String {
        return headUrl
    }
}
