// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.interfaces.OnFloatAnimator): the animations a float
// window plays when it appears and before it goes.
package com.lzf.easyfloat.interfaces

import android.animation.Animator
import android.view.View

interface OnFloatAnimator {
    fun enterAnim(view: View): Animator?

    fun exitAnim(view: View): Animator?
}
