/*
 * Passes the text of an AreTextView, with the adapter's context, to the adapter's copyTextWrapper,
 * then shows the content_copied toast.
 */
package com.veltetro.glance.ui.chat.adapter

import android.view.View
import com.veltetro.base.util.ToastUtils
import com.veltetro.glance.R
import com.chinalwb.are.render.AreTextView

internal class CopyTextAction(
    private val adapter: ChatContentAdapter,
    private val view: View?
) : Function0<Unit> {
    override fun invoke() {
        val context = adapter.mContext
        // The view must be a non-null AreTextView, or the cast throws.
        adapter.copyTextWrapper(context, (view as AreTextView).text.toString())
        ToastUtils.showToast(R.string.content_copied)
    }
}
