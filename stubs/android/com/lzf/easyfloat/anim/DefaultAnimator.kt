// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.anim.DefaultAnimator): fades the float window in
// and out.
package com.lzf.easyfloat.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.lzf.easyfloat.interfaces.OnFloatAnimator

open class DefaultAnimator : OnFloatAnimator {
    override fun enterAnim(view: View): Animator? = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300)

    override fun exitAnim(view: View): Animator? = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(300)
}
