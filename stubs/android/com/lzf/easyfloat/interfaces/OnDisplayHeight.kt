// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.interfaces.OnDisplayHeight): the usable screen
// height a float window may be dragged within.
package com.lzf.easyfloat.interfaces

import android.content.Context

interface OnDisplayHeight {
    fun getDisplayRealHeight(context: Context): Int
}
