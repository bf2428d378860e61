package com.veltetro.flash.live

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util.CommonUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.R
import com.veltetro.flash.live.view.PhoneCallView
import com.veltetro.flash.phone.PhoneCallActivity

/**
 * Keeps a phone call going in a float window while its screen is closed (PhoneCallView's float
 * mode); a tap on the window opens PhoneCallActivity again, which takes the call view back.
 */
class LiveManager {

    private var phoneCallView: PhoneCallView? = null

    fun showPhoneCallFloat(view: PhoneCallView, context: Context) {
        phoneCallView = view
        EasyFloat.with(context)
            .setLayout(R.layout.float_phone_call) {
                CommonUtils.removeFromParent(view)
                (it as FrameLayout).addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.setOnClickListener { PhoneCallActivity.launch(context) }
            }
            .setShowPattern(ShowPattern.FOREGROUND)
            .setTag(FLOAT_TAG)
            .show()
    }

    fun getPhoneCallView(): PhoneCallView? = phoneCallView

    fun isCallActive(): Boolean = phoneCallView != null

    /**
     * The call outlives its closed screen: it went on in the float window.
     */
    fun isCallKept(): Boolean = isCallActive()

    /**
     * PhoneCallActivity shows the call view again: the float window goes.
     */
    fun attachCallView() {
        release()
    }

    fun release() {
        EasyFloat.dismiss(FLOAT_TAG)
        phoneCallView = null
    }

    /**
     * A call starts from a live room: the room leaves its channel, since both use the one engine.
     */
    fun prepareCall() {
        FlashApplication.getInstance().rtcEngine().leaveChannel()
    }

    companion object {
        private const val FLOAT_TAG = "phone_call"
    }
}
