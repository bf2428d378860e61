// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.interfaces.OnFloatCallbacks and its Kotlin DSL
// builder): the float window's create, show, hide, dismiss, touch and drag callbacks.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

class FloatCallbacks {
    internal var createResult: ((Boolean, String?, View?) -> Unit)? = null
    internal var show: ((View) -> Unit)? = null
    internal var hide: ((View) -> Unit)? = null
    internal var dismiss: (() -> Unit)? = null
    internal var touchEvent: ((View, MotionEvent) -> Unit)? = null
    internal var drag: ((View, MotionEvent) -> Unit)? = null
    internal var dragEnd: ((View) -> Unit)? = null

    inner class Builder {
        fun createResult(action: (Boolean, String?, View?) -> Unit) {
            createResult = action
        }

        fun show(action: (View) -> Unit) {
            show = action
        }

        fun hide(action: (View) -> Unit) {
            hide = action
        }

        fun dismiss(action: () -> Unit) {
            dismiss = action
        }

        fun touchEvent(action: (View, MotionEvent) -> Unit) {
            touchEvent = action
        }

        fun drag(action: (View, MotionEvent) -> Unit) {
            drag = action
        }

        fun dragEnd(action: (View) -> Unit) {
            dragEnd = action
        }
    }
}
