/*
 * Routes an action sheet tap to the click listener stored under the tapped item's index, passing a
 * null view; unmapped indices do nothing.
 */
package com.veltetro.glance.channel

import android.view.View
import com.veltetro.base.view.dialog.ActionSheetListener

internal class ActionSheetClickHandler(private val map: HashMap<Int, View.OnClickListener>) : ActionSheetListener {

    override fun onItemClick(`object`: Any?, itemIdx: Int) {
        var listener = map[itemIdx]
        if (listener != null) {
            listener!!.onClick(null)
        }
    }
}
