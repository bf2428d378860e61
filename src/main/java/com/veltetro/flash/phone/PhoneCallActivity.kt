/*
 * Hosts a phone call screen built around a PhoneCallView. onCreate sets up the screen in order: it
 * lets liveManager prepare when a live room is open, then either adopts the call view that
 * liveManager already holds or builds a new one from the extras that startCall wrote. After that
 * it asks for audio and video permission before starting the local preview. The companion's
 * callActive flag is raised at the end of onCreate and read by IncomingCallNotifier to decline new
 * calls; it stays raised after destroy while liveManager keeps the call. Back and lifecycle events
 * are passed on to the view.
 */
package com.veltetro.flash.phone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.CommonUtils as UiUtils
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.BaseApplication
import com.veltetro.base.ui.BaseActivity
import com.veltetro.base.util.PermissionUtils
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.R
import com.veltetro.flash.base.FlashActivity
import com.veltetro.flash.data.User
import com.veltetro.flash.live.LiveRoomFragment
import com.veltetro.flash.live.view.PhoneCallView
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.data.ChatCall

class PhoneCallActivity : FlashActivity() {

    private var action: Int = 0
    private var meCalling = false

    private var chatBoxId: Long = 0

    private var chatCall: ChatCall? = null

    private lateinit var user: User

    private lateinit var phoneCallView: PhoneCallView

    companion object {

        /**
         * Shared by the whole process, not held per instance; onCreate sets it, and onDestroy
         * clears it only when liveManager reports that the call is not kept.
         */
        private var callActive = false
        fun isActive(): Boolean {
            return callActive
        }
        fun setActive(isActive: Boolean) {
            callActive = isActive
        }

        /**
         * Adds no extras, unlike startCall.
         */
        fun launch(context: Context) {
            val intent = Intent(context, PhoneCallActivity::class.java)
            context.startActivity(intent)
        }

        fun startCall(
            context: Context,
            user: User,
            action: Int,
            meCalling: Boolean,
            chatBoxId: Long,
            chatCall: ChatCall?
        ) {
            // These extra keys must match the reads in setupCallView; chatCall may be null.
            val intent = Intent(context, PhoneCallActivity::class.java)
            intent.putExtra("action", action)
            intent.putExtra("user", user)
            intent.putExtra("isMeCalling", meCalling)
            intent.putExtra("chatBoxId", chatBoxId)
            intent.putExtra("chatCall", chatCall)
            context.startActivity(intent)
        }
    }

    private fun checkPermissionsAndStart() {
        // Audio is checked before video, and each grant re-enters this method, so both requests
        // are made in turn and the preview starts only once both permissions are held. A denial
        // ends the chain without further action.
        if (PermissionUtils.hasAudioPermission(this) && PermissionUtils.hasVideoPermission(this)) {
            phoneCallView.setupLocalPreviewIfCalling()
            return
        }
        if (!PermissionUtils.hasAudioPermission(this)) {
            PermissionUtils.requestAudioPermission(
                this,
                1,
                object : BaseActivity.PermissionCallback {
                    override fun onPermissionResult(permissions: Array<String>, grantResults: IntArray) {
                        if (PermissionUtils.hasAudioPermission(this@PhoneCallActivity)) {
                            checkPermissionsAndStart()
                        }
                    }
                })
            return
        }
        if (!PermissionUtils.hasVideoPermission(this)) {
            PermissionUtils.requestVideoPermission(
                this,
                2,
                object : BaseActivity.PermissionCallback {
                    override fun onPermissionResult(permissions: Array<String>, grantResults: IntArray) {
                        if (PermissionUtils.hasVideoPermission(this@PhoneCallActivity)) {
                            checkPermissionsAndStart()
                        }
                    }
                })
            return
        }
    }

    private fun setupCallView() {
        if (FlashApplication.getInstance().liveManager.isCallActive()) {
            // On the reuse path, the view that liveManager holds is first detached from its
            // current parent, because Android refuses to add a view that already has a parent.
            phoneCallView = FlashApplication.getInstance().liveManager.getPhoneCallView()!!
            UiUtils.removeFromParent(phoneCallView)
            val layout = findViewById<ConstraintLayout>(R.id.phone_root)
            layout.addView(
                phoneCallView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            phoneCallView.setModeAndRefresh(1)
            phoneCallView.setActivity(this)
            FlashApplication.getInstance().liveManager.attachCallView()
        } else {
            // On the new-call path, the fields come only from the intent, with defaults of 0 and
            // false when an extra is missing.
            action = intent.getIntExtra("action", 0)
            chatBoxId = intent.getLongExtra("chatBoxId", 0)
            user = intent.getParcelableExtra("user")
            meCalling = intent.getBooleanExtra("isMeCalling", false)
            chatCall = intent.getParcelableExtra("chatCall")

            // The view is built on the application context rather than on this activity;
            // setActivity supplies the activity afterwards.
            phoneCallView = PhoneCallView(BaseApplication.getContext())
            val layout = findViewById<ConstraintLayout>(R.id.phone_root)
            layout.addView(
                phoneCallView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )

            phoneCallView.bindCall(user, action, meCalling, chatBoxId, chatCall)
            phoneCallView.setActivity(this)
        }
    }

    /**
     * super is not called, so Back does not close the screen by itself; the view's onReady handles
     * it.
     */
    override fun onBackPressed() {
        phoneCallView.onReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_phone_call)
        StatusBarUtils.setupStatusBar(this)
        StatusBarUtils.setLightStatusBar(this, false)

        // Runs before setupCallView, which asks the same liveManager whether a call is active.
        if (LiveRoomFragment.isInLiveRoom()) {
            FlashApplication.getInstance().liveManager.prepareCall()
        }
        GlanceApplication.getInstance().refreshUserInfo()
        setupCallView()
        // Must come after setupCallView, because phoneCallView is lateinit and is assigned only
        // there.
        checkPermissionsAndStart()

        callActive = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // A kept call leaves callActive true, so incoming calls go on being declined after this
        // screen is gone.
        if (!FlashApplication.getInstance().liveManager.isCallKept()) {
            callActive = false
        }
    }

    override fun onPause() {
        super.onPause()
        phoneCallView.onPause()
    }

    override fun onResume() {
        super.onResume()
        phoneCallView.onResume()
    }
}
