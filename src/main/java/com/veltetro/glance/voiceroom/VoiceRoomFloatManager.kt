/*
 * Hosts one floating window through EasyFloat, addressed by a single fixed tag, and places a
 * VoiceRoomView inside it. showFloat records the view and builds the window; the window's layout
 * callback moves the view into the window's root frame. It then posts a FloatWindowShow event with
 * show=true and a 98dp height on the application event bus. dismiss removes the window, forgets
 * the view and posts show=false, so listeners can follow the window's life. Every other call
 * reaches the window only through FLOAT_TAG.
 */
package com.veltetro.glance.voiceroom

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util.CommonUtils
import com.veltetro.base.util.DensityUtils
import com.veltetro.base.util.Logger
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.SplashActivity
import com.veltetro.glance.data.event.FloatWindowShow
import com.veltetro.glance.ui.chat.PrivateChatActivity
import com.veltetro.glance.ui.share.ShareChannelPosterActivity
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnDisplayHeight
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.utils.DisplayUtils

class VoiceRoomFloatManager {

    /**
     * Set only by showFloat and cleared only by dismiss, so it stays null while no room view has
     * been placed.
     */
    var voiceRoomView: VoiceRoomView? = null
        private set

    /**
     * Posting show=false lets listeners release the 98dp they reserved when showFloat posted
     * show=true.
     */
    fun dismiss() {
        EasyFloat.dismiss(FLOAT_TAG)
        // Cleared right after the window goes, so isShowingRoom reports false at once.
        voiceRoomView = null
        val event = FloatWindowShow()
        event.show = false
        GlanceApplication.eventBus().post(event)
    }

    /**
     * True only while the window is up and holds a view set by showFloat; the window alone is not
     * enough.
     */
    fun isShowingRoom(): Boolean {
        return isShowing() && voiceRoomView != null
    }

    fun isShowing(): Boolean {
        return EasyFloat.isShow(FLOAT_TAG)
    }

    /**
     * Matches the height that showFloat posts and the default yOffset, so callers reserve exactly
     * the space the window takes.
     */
    fun getFloatWindowHeight(): Int {
        return DensityUtils.dp2px(98)
    }

    fun setFullScreen() {
        EasyFloat.setLayoutFullScreen(FLOAT_TAG)
    }

    fun setWrapContent() {
        EasyFloat.setLayoutWrapContent(FLOAT_TAG)
    }


    /**
     * Returns early when a window with the tag is already up. In that case the passed view is not
     * stored and no event is posted, so the earlier view stays in place.
     */
    fun showFloat(view: VoiceRoomView, context: Context) {
        if (isShowing()) {
            return
        }

        // Stored before the window is built, so isShowingRoom is true as soon as the window
        // reports showing.
        voiceRoomView = view
        buildFloatWindow(
                OnInvokeView {
                    // A view may have only one parent, so it is detached from any earlier host
                    // before addView; otherwise addView would throw.
                    CommonUtils.removeFromParent(view)
                    it.findViewById<FrameLayout>(R.id.float_item_root).addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }, context
        )
        val event = FloatWindowShow()
        event.show = true
        // Same 98dp as getFloatWindowHeight and the default yOffset.
        event.height = DensityUtils.dp2px(98)
        GlanceApplication.eventBus().post(event)
    }

    /**
     * With the defaults, the window sits at the bottom end, raised by 98dp through the negative y
     * offset, and cannot be dragged.
     */
    fun buildFloatWindow(
            listener: OnInvokeView? = null,
            context: Context,
            hasEditText: Boolean = false,
            gravity: Int = Gravity.BOTTOM or Gravity.END,
            isDraggable: Boolean = false, yOffset: Int = -DensityUtils.dp2px(98)
    ) {
        // Width matches the parent and height wraps. The window is hidden on the three filtered
        // activities, and the display height comes from DisplayUtils.rejectedNavHeight.
        EasyFloat.with(context)
                .setLayout(R.layout.floating_window_voice, listener)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag(FLOAT_TAG)
                .setDragEnable(isDraggable)
                .hasEditText(false)
                .setGravity(gravity, 0, yOffset)
                .setMatchParent(widthMatch = true, heightMatch = false)
                .setAnimator(DefaultAnimator())
                .setFilter(PrivateChatActivity::class.java, SplashActivity::class.java, ShareChannelPosterActivity::class.java)
                .setDisplayHeight(object : OnDisplayHeight {
                    override fun getDisplayRealHeight(context: Context): Int {
                        return DisplayUtils.rejectedNavHeight(context)
                    }
                })
                .registerCallback {
                    // The creation, show and dismiss callbacks only write debug logs; the other
                    // callbacks do nothing.
                    createResult { isCreated, msg, view ->
                        Logger.debug("fuck", "$isCreated,$msg")
                    }
                    show {
                        Logger.debug("fuck", "show ")
                    }
                    hide {
                    }
                    dismiss {
                        Logger.debug("fuck", "dismiss ")
                    }
                    touchEvent { view, event ->
                    }
                    drag { view, event ->
                    }
                    dragEnd {
                    }
                }
                .show()
    }

    companion object {
        /**
         * The only key used with EasyFloat here, so show, dismiss, isShowing and the layout
         * switches all address the same window.
         */
        private const val FLOAT_TAG = "LIVE_FLOAT_WINDOW"
    }
}
