/*
 * Shows a bottom panel as an overlay view inside a given parent or the activity's content view,
 * sliding its content in and out. The constructor inflates the frame, loads both animations, and
 * wires outside-click, back-key and keyboard handling. setContentLayout or setContentView must
 * then supply the content and PanelCallback before show, because the callback field is lateinit.
 * show attaches the frame and starts the slide-in; dismiss starts the slide-out, and only when
 * that animation ends is the frame detached and onDismiss called. The context must be an Activity.
 */
package com.veltetro.glance.base

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.CommonUtils as ViewUtils
import com.veltetro.base.keyboard.KeyboardListener
import com.veltetro.base.keyboard.KeyboardPopup
import com.veltetro.glance.R
import java.lang.ref.WeakReference

/**
 * Holds the context only weakly; the frame and KeyboardPopup are created once per instance and
 * reused across show/dismiss cycles.
 */
class CommonPanel(context: Context, parent: ViewGroup? = null) : KeyboardListener {
    lateinit var rootView: ViewGroup
    lateinit var contentCustom: PanelCallback
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    private var parentView: ViewGroup? = null
    /**
     * When true, show starts the keyboard helper and startHideAnimation releases it.
     */
    private var keyboardAdjust = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Checked only by the outside-click handler; the back key still dismisses unless the callback
     * consumes it.
     */
    private var cancelable = true
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val keyboardHelper: KeyboardPopup
    private val context: Context?
        get() = contextRef.get()

    init {
        initRootView(parent)
        loadAnimations()
        setupOutsideClick()
        // Uses the constructor argument, so a context that is not an Activity fails this cast.
        keyboardHelper = KeyboardPopup(context as Activity)
        keyboardHelper.setListener(this)
    }

    /**
     * Declared after init, so it is initialized after the constructor body; only
     * startHideAnimation reads it, and that runs later.
     */
    private val animationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            // Posting moves removal to a later main-thread message instead of detaching the view
            // inside the animation callback.
            mainHandler.post {
                removePanel()
            }
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    private fun removePanel() {
        // Detaching before notifying means isShowing is already false when onDismiss runs.
        parentView!!.removeView(rootView)
        contentCustom.onDismiss()
    }

    private fun startHideAnimation() {
        if (keyboardAdjust) {
            keyboardHelper.release()
        }
        hideAnimation!!.setAnimationListener(animationListener)
        rootView.findViewById<LinearLayout>(R.id.content_container)!!
            .startAnimation(hideAnimation)
    }

    private fun loadShowAnimation(): Animation? {
        val context = contextRef.get() ?: return null
        return AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
    }

    private fun loadHideAnimation(): Animation? {
        val context = contextRef.get() ?: return null
        return AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom)
    }

    private fun loadAnimations() {
        showAnimation = loadShowAnimation()
        hideAnimation = loadHideAnimation()
    }

    private fun setupOutsideClick() {
        val context = contextRef.get() ?: return
        rootView.findViewById<ConstraintLayout>(R.id.outmost_container)!!
            .setOnClickListener {
                if (cancelable) dismiss()
            }
    }

    private fun initRootView(parent: ViewGroup?) {
        val context = contextRef.get() ?: return
        val inflater = LayoutInflater.from(context)

        // Without an explicit parent, the panel covers the activity's content area.
        parentView = parent ?: (context as Activity).window.decorView
            .findViewById<View>(android.R.id.content) as ViewGroup

        // attachToRoot is false, so inflation only borrows parentView's layout params; attachment
        // happens in show.
        rootView = inflater.inflate(R.layout.layout_common_panel, parentView, false) as ViewGroup
        rootView.isFocusable = true
        rootView.isFocusableInTouchMode = true
        // Focus is needed so the key listener below receives the back key.
        rootView.requestFocus()

        rootView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                // Only the down event is handled; the matching up event falls through as
                // unhandled.
                handleBack()
            } else false
        }

        // Swallow clicks on the content so they don't reach the outside-click handler
        rootView.findViewById<LinearLayout>(R.id.content_container)!!
            .setOnClickListener(NoOpClickListener)
    }

    private fun attachPanel(container: View) {
        parentView!!.addView(container)
        contentCustom.onShow(this)

        val panelLayout = rootView.findViewById<LinearLayout>(R.id.content_container)!!
        panelLayout.startAnimation(showAnimation)
    }

    /**
     * Does nothing while detached; during the hide animation the frame is still attached, so
     * isShowing stays true until removePanel runs.
     */
    fun dismiss() {
        if (isShowing) {
            startHideAnimation()
            val context = this.context
            if (context is AppBaseActivity) {
                context.removeBarNotifyListener(this)
            }
        }
    }

    val isShowing: Boolean
        get() = rootView.parent != null

    /**
     * Returns true whenever the panel is attached: either the callback consumed back, or the panel
     * starts dismissing.
     */
    fun handleBack(): Boolean {
        if (isShowing) {
            if (contentCustom.onBackPressed(this)) {
                return true
            }
            dismiss()
            return true
        }
        return false
    }

    fun setKeyboardAdjust(keyboardAdjust: Boolean) {
        this.keyboardAdjust = keyboardAdjust
    }

    /**
     * Inflates with rootView as the layout-params parent but unattached; setContentView then
     * places the view.
     */
    fun setContentLayout(layoutRes: Int, customCallback: PanelCallback): CommonPanel {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(layoutRes, rootView, false)
        setContentView(contentView, customCallback)
        return this
    }

    fun setContentView(contentView: View, customCallback: PanelCallback) {
        contentCustom = customCallback
        // Clearing first lets content be replaced; onCreateView receives the whole frame, so
        // callbacks look up their views there.
        rootView.findViewById<FrameLayout>(R.id.custom_content)!!.removeAllViews()
        rootView.findViewById<FrameLayout>(R.id.custom_content)!!.addView(contentView)
        customCallback.onCreateView(rootView, this)
    }

    fun setCancelable(cancelable: Boolean): CommonPanel {
        this.cancelable = cancelable
        return this
    }

    /**
     * Repeat calls while attached return early, so listeners are not registered twice.
     */
    fun show(): CommonPanel {
        if (isShowing) {
            return this
        }
        attachPanel(rootView)
        val context = this.context
        if (context is AppBaseActivity) {
            context.addBarNotifyListener(this)
        }
        if (keyboardAdjust) {
            keyboardHelper.showAsync()
        }
        return this
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    interface PanelCallback {
        fun onShow(panel: CommonPanel)
        fun onDismiss()
        fun onCreateView(contentView: View, panel: CommonPanel)
        fun onBackPressed(panel: CommonPanel): Boolean
    }

    // Lift the panel content above the soft keyboard
    override fun onKeyboardChanged(keyboardHeight: Int, gravity: Int) {
        // Example: a 700 px keyboard sets the content's bottom margin to 700; a height of zero or
        // less resets it to 0.
        if (keyboardHeight > 0){
            ViewUtils.setBottomMargin(rootView.findViewById<LinearLayout>(R.id.content_container), keyboardHeight)
        }else{
            ViewUtils.setBottomMargin(rootView.findViewById<LinearLayout>(R.id.content_container), 0)
        }
    }

}
