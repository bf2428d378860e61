// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.interfaces.OnInvokeView): called with the inflated
// float layout so the caller can fill it.
package com.lzf.easyfloat.interfaces

import android.view.View

fun interface OnInvokeView {
    fun invoke(view: View)
}
