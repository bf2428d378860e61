/*
 * Shows a bottom panel over the hosting Activity's content view. The constructor inflates a root
 * layout and loads slide-in and slide-out animations. The caller binds content and a PanelCallback
 * with setContentLayout or setContentView, then show() attaches the root and plays the enter
 * animation. dismiss() plays the exit animation, and only when it ends is the root detached and
 * onDismiss called. The panel counts as showing exactly while its root view has a parent, and a
 * FlashActivity host is told when the panel is added or removed.
 */
package com.veltetro.flash.base

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.veltetro.flash.R
import java.lang.ref.WeakReference

/**
 * Needs an Activity context, because initRootView casts the context to Activity to reach its
 * window.
 */
class AuvCommonPanel(context: Context) {
    /**
     * Held weakly so the panel does not keep the Activity alive, and every read may return null.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    lateinit var rootView: ViewGroup
    private var contentParent: ViewGroup? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Must be set through setContentView or setContentLayout before show, because showRootView,
     * removeRootView and onBackPressed all call it.
     */
    lateinit var contentCustom: PanelCallback
    private var enterAnimation: Animation? = null

    private var exitAnimation: Animation? = null

    /**
     * When true, a touch-down that reaches the root view's own touch listener dismisses the panel.
     */
    private var cancelable: Boolean = true

    private val animationListener = object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            // Removal is posted, so the root is detached after this animation callback has
            // returned rather than inside it.
            mainHandler.post {
                removeRootView()
            }
        }

        override fun onAnimationStart(animation: Animation) {
        }
    }

    init {
        initRootView()
        initAnimations()
        checkContext()
    }

    private fun initRootView() {
        val context = getContext()
        if (context != null) {
            val inflater = LayoutInflater.from(context)
            contentParent = (context as Activity).window.decorView
                .findViewById<View>(android.R.id.content) as ViewGroup
            rootView = inflater.inflate(
                R.layout.layout_common_panel,
                contentParent, false
            ) as ViewGroup
            rootView.isFocusable = true
            rootView.isFocusableInTouchMode = true
            // Focus is needed so the key listener below receives the back key.
            rootView.requestFocus()
            rootView.setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the down event is handled, so one back press runs onBackPressed once,
                    // and its result decides whether the key is consumed.
                    onBackPressed()
                } else {
                    false
                }
            }
            rootView.setOnTouchListener { v, event ->
                if (cancelable) {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        dismiss()
                    }
                }
                false
            }
            // Consumes clicks so touches on the content don't reach the root view's touch listener.
            rootView.findViewById<LinearLayout>(R.id.content_container)
                .setOnClickListener(EmptyClickListener)
        }
    }

    private fun getContext(): Context? {
        return contextRef.get()
    }

    private fun initAnimations() {
        enterAnimation = createEnterAnimation()
        exitAnimation = createExitAnimation()
    }

    // Returns early when the context is gone; nothing else to set up.
    private fun checkContext() {
        contextRef.get() ?: return
    }

    private fun createEnterAnimation(): Animation? {
        val context = contextRef.get()
        return if (context != null) {
            AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
        } else {
            null
        }
    }

    private fun createExitAnimation(): Animation? {
        val context = contextRef.get()
        return if (context != null) {
            AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom)
        } else {
            null
        }
    }

    fun show(): AuvCommonPanel {
        // A repeated show while the root is attached returns early, so the root is never added
        // twice.
        if (isShowing()) {
            return this
        }
        showRootView(rootView)
        val context = getContext()
        if (context is FlashActivity) {
            context.addPanel(this)
        }
        return this
    }

    fun isShowing(): Boolean {
        // Stays true while the exit animation runs, until removeRootView detaches the root.
        return rootView.parent != null
    }

    fun dismiss() {
        if (isShowing()) {
            startExitAnimation()
            val context = getContext()
            if (context is FlashActivity) {
                context.removePanel(this)
            }
        }
    }

    private fun removeRootView() {
        contentParent!!.removeView(rootView)
        // onDismiss fires only after the root is detached, at the end of the exit animation.
        contentCustom.onDismiss()
    }

    private fun startExitAnimation() {
        exitAnimation!!.setAnimationListener(animationListener)
        rootView.findViewById<LinearLayout>(R.id.content_container)
            .startAnimation(exitAnimation)
    }

    fun onBackPressed(): Boolean {
        return if (isShowing()) {
            // Both branches return true while the panel shows, so the back key is consumed whether
            // the callback intercepts it or the panel dismisses. False is returned only when the
            // panel is hidden.
            return if (contentCustom.onInterceptBack(this)) {
                true
            } else {
                dismiss()
                true
            }
        } else {
            false
        }
    }

    fun setContentLayout(contentLayout: Int, contentCustom: PanelCallback): AuvCommonPanel {
        val inflater = LayoutInflater.from(getContext())
        // rootView only supplies layout params here; the view is not attached to it but added to
        // custom_content below.
        val contentView = inflater.inflate(contentLayout, rootView, false)
        setContentView(contentView, contentCustom)
        return this
    }

    fun setContentView(view: View, contentCustom: PanelCallback) {
        this.contentCustom = contentCustom
        // Existing children are cleared, so a second call replaces the content instead of stacking
        // it.
        rootView.findViewById<FrameLayout>(R.id.custom_content).removeAllViews()
        rootView.findViewById<FrameLayout>(R.id.custom_content).addView(view)
        contentCustom.onContentBound(rootView, this)
    }

    fun setCancelable(cancelable: Boolean): AuvCommonPanel {
        this.cancelable = cancelable
        return this
    }

    private fun showRootView(rootView: View) {
        contentParent!!.addView(rootView)
        // onShown runs right after attachment and before the enter animation starts on the content
        // container.
        contentCustom.onShown(this)
        this.rootView.findViewById<LinearLayout>(R.id.content_container)
            .startAnimation(enterAnimation)
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }


    interface PanelCallback {
        fun onContentBound(view: View, auvCommonPanel: AuvCommonPanel)

        fun onShown(auvCommonPanel: AuvCommonPanel)

        fun onDismiss()

        fun onInterceptBack(auvCommonPanel: AuvCommonPanel): Boolean

    }
}
