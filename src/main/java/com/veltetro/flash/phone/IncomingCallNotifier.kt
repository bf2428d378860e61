/*
 * Turns an incoming ChatCall into an in-app popup with a ring tone, and reports each decision back
 * through FlutterSocket.updateMediaOption. For status 0 it either declines at once, when a live
 * room or PhoneCallActivity is showing, or reports the call and shows a popup. The popup's answer
 * and cancel buttons send further updates, and showing it also sets ringtone audio mode and starts
 * the ring. The shown window is kept in currentWindow so that a later call or a status 7 update
 * can close it, and closing the popup stops the ring through its dismiss listener.
 */
package com.veltetro.flash.phone

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.CommonUtils as UiUtils
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.BaseApplication
import com.veltetro.base.ui.BaseActivity
import com.veltetro.base.ui.view.RelativePopupWindow
import com.veltetro.base.util.DensityUtils
import com.veltetro.flash.R
import com.veltetro.flash.base.BaseFlutterActivity
import com.veltetro.flash.data.User
import com.veltetro.flash.live.LiveRoomFragment
import com.veltetro.flash.pending.FlutterSocket
import com.veltetro.flash.pending.ResultObserver
import com.veltetro.glance.data.ChatCall
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import io.reactivex.android.schedulers.AndroidSchedulers

class IncomingCallNotifier {

    companion object {
        /**
         * Shared across calls; holds the last popup shown, or null once dismissCurrent has run.
         */
        var currentWindow : RelativePopupWindow? = null

        /**
         * Clears the reference even when the window was already hidden, so the next call starts
         * from null.
         */
        fun dismissCurrent() {
            currentWindow?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
                currentWindow = null
            }
        }

        @SuppressLint("CheckResult")
        fun showIncomingCall(
            chatCall: ChatCall,
            activity: Activity,
            user: User
        ) {
            if (chatCall.status == 0) {
                // A live room on screen or a running PhoneCallActivity counts as busy: the call is
                // reported with option 2, and no popup, ring or audio change follows.
                if (LiveRoomFragment.isLiveRoomVisible() || PhoneCallActivity.isActive()) {
                    // The result is ignored; the observer only makes sure the request is
                    // subscribed and sent.
                    FlutterSocket.getInstance().updateMediaOption(
                        ChatCall::class.java, chatCall.id, chatCall.chat_id, 0, 2
                    ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(object : ResultObserver<ChatCall>() {
                        override fun onSuccess(t: ChatCall?, msg: String?) {
                        }
                        override fun onFailure(code: Int, msg: String?) {
                        }

                    })
                    return
                }
                // The call is reported with option 1 before the popup is built, and the code does
                // not wait for the result.
                FlutterSocket.getInstance().updateMediaOption(
                    ChatCall::class.java, chatCall.id, chatCall.chat_id, 0, 1
                ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(object : ResultObserver<ChatCall>() {

                    override fun onSuccess(t: ChatCall?, msg: String?) {

                    }

                    override fun onFailure(code: Int, msg: String?) {}

                })

                // Any earlier popup is closed first, so currentWindow refers to at most one
                // window.
                dismissCurrent()
                val view = LayoutInflater.from(activity).inflate(R.layout.notify_chat_phone_incoming, null)
                val notifyTitle = view.findViewById<TextView>(R.id.notify_title)
                notifyTitle.text = user.nick_name
                val ic = view.findViewById<ImageView>(R.id.btn_ok)
                // Voice calls get the voice answer icon and text; all other calls get the video
                // ones.
                ic.setImageResource(if (chatCall.isVoiceCall()) R.drawable.ic_phone_call_notify_voice_answer else R.drawable.ic_phone_call_notify_video_answer)
                val notifyMessage = view.findViewById<TextView>(R.id.notify_desc)
                notifyMessage.text = activity.getString(if (chatCall.isVoiceCall()) R.string.invite_you_voice_comunication else R.string.invite_you_video_comunication)

                val msgIcon = view.findViewById<FCImageView>(R.id.notify_icon)
                PictureService.displayImageSized(
                    user.avatar_url,
                    msgIcon,
                    DensityUtils.dpToPx(activity,48F),
                    DensityUtils.dpToPx(activity,48F))
                var dialog : RelativePopupWindow? = null
                // Only these two activity types can host the popup. For any other activity, dialog
                // stays null and nothing is shown.
                if (activity is BaseActivity) {
                    dialog = activity.showPopupWindow(
                        view,
                        StatusBarUtils.getStatusBarHeight(activity),
                        0, false,60000)
                } else if (activity is BaseFlutterActivity) {
                    dialog = activity.showNotification(
                        view,
                        StatusBarUtils.getStatusBarHeight(activity),
                        0, false,60000)
                }
                currentWindow = dialog
                // The root height is set to 114 dp only after the window exists, because the
                // lookup goes through the window's content view.
                dialog?.let {
                    val root = it.contentView.findViewById<View>(R.id.notify_msg_root)
                    UiUtils.setHeightDp(
                        root,
                        114F
                    )
                }
                // On answer, the popup closes first, which stops the ring through the dismiss
                // listener set below, and then option 3 is sent.
                view.findViewById<ImageView>(R.id.btn_ok).setOnClickListener {
                    dialog?.dismiss()
                    FlutterSocket.getInstance().updateMediaOption(
                        ChatCall::class.java, chatCall.id, chatCall.chat_id, 0, 3
                    ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(object : ResultObserver<ChatCall>() {

                        override fun onSuccess(call: ChatCall?, msg: String?) {
                            call?.let {
                                // Only a successful reply that carries a call object opens the
                                // call screen: action is 1 for video and 0 for voice, and false
                                // marks the call as incoming.
                                PhoneCallActivity.startCall(activity, user,
                                    if (!it.isVoiceCall()) 1 else 0,
                                    false, it.chat_id, it
                                )
                            }
                        }

                        override fun onFailure(code: Int, msg: String?) {
                        }
                    })
                    UiUtils.resetAudioMode(BaseApplication.getInstance())
                }
                // On decline, the popup closes and option 7 is reported; the same value, when it
                // arrives as a status, closes the popup in the status 7 branch below.
                view.findViewById<ImageView>(R.id.btn_cancel).setOnClickListener {
                    dialog?.dismiss()
                    FlutterSocket.getInstance().updateMediaOption(
                        ChatCall::class.java, chatCall.id, chatCall.chat_id, 0, 7
                    ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(object : ResultObserver<ChatCall>() {
                        override fun onSuccess(t: ChatCall?, msg: String?) {

                        }
                        override fun onFailure(code: Int, msg: String?) {
                        }

                    })
                    UiUtils.resetAudioMode(BaseApplication.getInstance())
                }

                // Ringtone audio mode is set before the ring starts; both button handlers and the
                // status 7 branch reset it.
                UiUtils.setRingtoneMode(BaseApplication.getInstance())
                CallSoundPlayer.playRingSound()
                // Whatever dismisses the popup, including dismissCurrent, stops the ring here.
                dialog?.setOnDismissListener{
                    CallSoundPlayer.stopPlay()
                }

            } else if (chatCall.status == 7) {
                dismissCurrent()
                UiUtils.resetAudioMode(BaseApplication.getInstance())
                CallSoundPlayer.stopPlay()
            }
        }
    }
}
