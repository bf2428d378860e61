/*
 * Long-click listener that returns true, so every long press is consumed with no action.
 */
package com.veltetro.glance.ui.chat.adapter

import android.view.View

internal object ConsumeLongClickListener : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return true
    }
}
