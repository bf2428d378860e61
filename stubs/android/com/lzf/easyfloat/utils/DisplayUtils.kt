// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.utils.DisplayUtils).
package com.lzf.easyfloat.utils

import android.content.Context
import android.view.WindowManager

object DisplayUtils {
    /** The real screen height less the navigation bar's height. */
    @JvmStatic
    fun rejectedNavHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screen = wm.currentWindowMetrics.bounds.height()
        val res = context.resources
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        val nav = if (id > 0) res.getDimensionPixelSize(id) else 0
        return screen - nav
    }
}
