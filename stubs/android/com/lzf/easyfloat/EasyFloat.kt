// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.EasyFloat), which no registry serves; the app uses a
// patched fork that adds setLayoutFullScreen/setLayoutWrapContent. A system float window (needs the
// draw-over-apps permission, see PermissionUtils) holding the caller's layout. FOREGROUND shows it
// only while one of the app's activities is started and hides it on the filtered activities; it can
// be dragged and then rests at the nearer side (SidePattern.RESULT_HORIZONTAL).
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnDisplayHeight
import com.lzf.easyfloat.interfaces.OnFloatAnimator
import com.lzf.easyfloat.interfaces.OnInvokeView

class EasyFloat {
    class Builder internal constructor(private val context: Context) {
        internal var layoutId = 0
        internal var invokeView: OnInvokeView? = null
        internal var showPattern = ShowPattern.CURRENT_ACTIVITY
        internal var sidePattern = SidePattern.DEFAULT
        internal var tag: String? = null
        internal var dragEnable = true
        internal var hasEditText = false
        internal var gravity = Gravity.START or Gravity.TOP
        internal var offsetX = 0
        internal var offsetY = 0
        internal var widthMatch = false
        internal var heightMatch = false
        internal var animator: OnFloatAnimator? = null
        internal val filters = HashSet<String>()
        internal var displayHeight: OnDisplayHeight? = null
        internal val callbacks = FloatCallbacks()

        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null): Builder = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun setShowPattern(showPattern: ShowPattern): Builder = apply { this.showPattern = showPattern }

        fun setSidePattern(sidePattern: SidePattern): Builder = apply { this.sidePattern = sidePattern }

        fun setTag(floatTag: String?): Builder = apply { this.tag = floatTag }

        fun setDragEnable(dragEnable: Boolean): Builder = apply { this.dragEnable = dragEnable }

        fun hasEditText(hasEditText: Boolean): Builder = apply { this.hasEditText = hasEditText }

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): Builder = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false): Builder = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }

        fun setAnimator(floatAnimator: OnFloatAnimator?): Builder = apply { this.animator = floatAnimator }

        fun setFilter(vararg clazz: Class<*>): Builder = apply { clazz.forEach { filters.add(it.name) } }

        fun setDisplayHeight(displayHeight: OnDisplayHeight): Builder = apply { this.displayHeight = displayHeight }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit): Builder = apply {
            callbacks.Builder().builder()
        }

        fun show() {
            val floatTag = tag ?: DEFAULT_TAG
            if (windows.containsKey(floatTag)) {
                callbacks.createResult?.invoke(false, "Tag exception. You need to set different EasyFloat tag.", null)
                return
            }
            // Unlike the library, the stub neither checks nor requests the overlay permission
            // before showing; without it, addView in create fails and only createResult is told.
            FloatWindow(context.applicationContext, this, floatTag).create()
        }
    }

    private class FloatWindow(val context: Context, val config: Builder, val tag: String) {
        private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        private val params = WindowManager.LayoutParams()
        private lateinit var root: FrameLayout
        private var startedActivities = 0
        private var filtered = false
        private var lifecycle: Application.ActivityLifecycleCallbacks? = null

        fun create() {
            // Every show pattern gets an app overlay window here, so a CURRENT_ACTIVITY window is
            // not tied to one activity as in the library; with hasEditText this window stays
            // focusable the whole time, while the library makes it focusable only while an edit
            // text is in use.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            params.format = PixelFormat.RGBA_8888
            // a window with an edit text must take focus for the keyboard
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    (if (config.hasEditText) 0 else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            params.gravity = config.gravity
            params.x = config.offsetX
            params.y = config.offsetY
            applySize(config.widthMatch, config.heightMatch)
            root = FrameLayout(context)
            val content = LayoutInflater.from(context).inflate(config.layoutId, root, false)
            root.addView(content)
            root.setOnTouchListener(DragListener())
            try {
                windowManager.addView(root, params)
            } catch (e: Exception) {
                config.callbacks.createResult?.invoke(false, e.toString(), null)
                return
            }
            windows[tag] = this
            config.invokeView?.invoke(content)
            config.callbacks.createResult?.invoke(true, null, content)
            config.animator?.enterAnim(root)?.start()
            config.callbacks.show?.invoke(content)
            // Only FOREGROUND changes visibility in this stub; BACKGROUND and ALL_TIME windows
            // stay visible whether or not the app is in front.
            if (config.showPattern == ShowPattern.FOREGROUND) watchForeground()
        }

        fun applySize(widthMatch: Boolean, heightMatch: Boolean) {
            params.width = if (widthMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
            params.height = if (heightMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
        }

        fun updateLayout() {
            if (root.parent != null) windowManager.updateViewLayout(root, params)
        }

        /**
         * The exit animation is never played here; the library runs exitAnim before it removes the
         * window.
         */
        fun dismiss() {
            windows.remove(tag)
            lifecycle?.let { (context as Application).unregisterActivityLifecycleCallbacks(it) }
            try {
                windowManager.removeView(root)
            } catch (ignored: Exception) {
            }
            config.callbacks.dismiss?.invoke()
        }

        fun isShowing() = root.visibility == View.VISIBLE

        private fun setVisible(visible: Boolean) {
            val visibility = if (visible) View.VISIBLE else View.GONE
            if (root.visibility == visibility) return
            root.visibility = visibility
            val content = root.getChildAt(0)
            if (visible) config.callbacks.show?.invoke(content) else config.callbacks.hide?.invoke(content)
        }

        private fun watchForeground() {
            val app = context as? Application ?: return
            val callbacks = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityStarted(activity: Activity) {
                    startedActivities++
                    refresh()
                }

                override fun onActivityResumed(activity: Activity) {
                    filtered = config.filters.contains(activity.javaClass.name)
                    refresh()
                }

                override fun onActivityStopped(activity: Activity) {
                    startedActivities--
                    refresh()
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            }
            lifecycle = callbacks
            app.registerActivityLifecycleCallbacks(callbacks)
        }

        private fun refresh() = setVisible(startedActivities > 0 && !filtered)

        private inner class DragListener : View.OnTouchListener {
            private var lastX = 0f
            private var lastY = 0f

            // This listener hears only touches that no child of the layout handles, so a clickable
            // part of the layout cannot start a drag; the library's layout intercepts drags over
            // its children.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                config.callbacks.touchEvent?.invoke(v, event)
                if (!config.dragEnable) return false
                val right = (params.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.END || (params.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                val bottom = (params.gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX
                        lastY = event.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = (event.rawX - lastX).toInt()
                        val dy = (event.rawY - lastY).toInt()
                        lastX = event.rawX
                        lastY = event.rawY
                        params.x += if (right) -dx else dx
                        params.y += if (bottom) -dy else dy
                        val maxY = config.displayHeight?.getDisplayRealHeight(context)
                        if (maxY != null) params.y = params.y.coerceIn(-maxY, maxY)
                        updateLayout()
                        config.callbacks.drag?.invoke(v, event)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (config.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                            val screenWidth = context.resources.displayMetrics.widthPixels
                            val center = (if (right) screenWidth - params.x - v.width / 2 else params.x + v.width / 2)
                            val toRight = center > screenWidth / 2
                            // The window jumps straight to the side; the library animates it
                            // there.
                            params.x = if (toRight == right) 0 else screenWidth - v.width
                            updateLayout()
                        }
                        config.callbacks.dragEnd?.invoke(v)
                    }
                }
                return true
            }
        }
    }

    companion object {
        private const val DEFAULT_TAG = "default"
        private val windows = HashMap<String, FloatWindow>()

        @JvmStatic
        fun with(context: Context): Builder = Builder(context)

        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null) {
            windows[tag ?: DEFAULT_TAG]?.dismiss()
        }

        @JvmStatic
        @JvmOverloads
        fun isShow(tag: String? = null): Boolean = windows[tag ?: DEFAULT_TAG]?.isShowing() ?: false

        /** Fork addition: lets the window fill the screen. */
        @JvmStatic
        @JvmOverloads
        fun setLayoutFullScreen(tag: String? = null) {
            windows[tag ?: DEFAULT_TAG]?.apply {
                applySize(true, true)
                updateLayout()
            }
        }

        /** Fork addition: gives the window back the size it was built with. */
        @JvmStatic
        @JvmOverloads
        fun setLayoutWrapContent(tag: String? = null) {
            windows[tag ?: DEFAULT_TAG]?.apply {
                applySize(config.widthMatch, config.heightMatch)
                updateLayout()
            }
        }
    }
}
