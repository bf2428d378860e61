/*
 * Hosts a common dialog in an otherwise empty Activity, built from the title, desc and optional
 * room_id extras that the companion starters put in the Intent. onCreate shows the dialog, and its
 * callback fills the text views in onShow and wires buttons that dismiss the dialog and finish the
 * Activity. With a positive room id, the single OK button is replaced by a two-button row. One
 * button reopens the live room, and the other sends a room snapshot request for it. onDestroy
 * dismisses any dialog still open.
 */
package com.veltetro.flash.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.veltetro.base.ActivityHelper
import com.veltetro.base.dlg.FcCommonDlg
import com.veltetro.base.util.toDisplayText
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.R
import com.veltetro.flash.live.LiveRoomActivity
import com.veltetro.flash.pending.FlutterSocket
import com.veltetro.flash.pending.ResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers

class CommonDialogActivity : FlashActivity() {
    private var dialog: FcCommonDlg? = null


    companion object {
        /**
         * A null context starts nothing. No room_id is put, so the dialog keeps its single OK
         * button.
         */
        fun startWithText(context: Context?, title: String, desc: String) {
            val intent = Intent(context, CommonDialogActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("desc", desc)
            context?.startActivity(intent)
        }

        /**
         * Puts fixed title and description texts plus the room id, which switches onShow to the
         * two-button layout.
         */
        fun startResumeLive(context: Context?, roomId: Long) {
            val intent = Intent(context, CommonDialogActivity::class.java)
            intent.putExtra("title", "正在直播")
            intent.putExtra("desc", "正在直播中，是否要恢复直播？")
            intent.putExtra("room_id", roomId)
            context?.startActivity(intent)
        }
    }

    private fun showDialog() {
        val title = intent.getStringExtra("title")
        val desc = intent.getStringExtra("desc")
        // Defaults to 0 when absent. For example, startWithText leaves it out, so roomId is 0 and
        // the roomId > 0 check in onShow keeps only the OK button.
        val roomId = intent.getLongExtra("room_id", 0)
        dialog = FcCommonDlg(this).apply {
            setContentLayout(
                R.layout.dlg_simple_common_notify,
                CommonDialogListener(this@CommonDialogActivity, title, desc, roomId)
            )
        }
        dialog?.setupWindow()
        dialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_empty)
        ActivityHelper.init(this)
        showDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This covers the Activity being destroyed while the dialog is still open, without any
        // button having been clicked.
        dialog?.dismiss()
    }

    private class CommonDialogListener(
        private val activity: CommonDialogActivity,
        private val title: String?,
        private val desc: String?,
        private val roomId: Long
    ) : FcCommonDlg.DialogCallback {
        override fun onShow(dialog: Dialog?) {
            dialog?.findViewById<TextView>(R.id.common_title)?.text =
                title.toDisplayText()
            dialog?.findViewById<TextView>(R.id.common_desc)?.text =
                desc.toDisplayText()
            // The OK listener is set even when the button is hidden below, so it only takes effect
            // when roomId is 0 or less.
            dialog?.findViewById<View>(R.id.ok)
                ?.setOnClickListener(DismissClickListener(dialog, activity))
            // An ongoing live room: offer to resume or end it instead of a single OK button.
            if (roomId > 0) {
                dialog?.findViewById<View>(R.id.ok)?.visibility = View.GONE
                dialog?.findViewById<View>(R.id.two_btn_lay)?.visibility = View.VISIBLE
                dialog?.findViewById<TextView>(R.id.ok2)?.text = "恢复直播"
                dialog?.findViewById<TextView>(R.id.cancel)?.text = "结束直播"

                dialog?.findViewById<TextView>(R.id.ok2)
                    ?.setOnClickListener(
                        RestoreLiveClickListener(
                            dialog,
                            activity,
                            roomId
                        )
                    )
                dialog?.findViewById<TextView>(R.id.cancel)
                    ?.setOnClickListener(
                        EndLiveClickListener(
                            dialog,
                            activity,
                            roomId
                        )
                    )
            }
        }

        override fun onDismiss(dialog: Dialog?) {
        }

        private class DismissClickListener(
            private val dialog: Dialog,
            private val activity: CommonDialogActivity
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                activity.finish()
            }
        }

        private class RestoreLiveClickListener(
            private val dialog: Dialog,
            private val activity: CommonDialogActivity,
            private val roomId: Long
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                val application = FlashApplication.getApp()
                // Opens the room with the uid taken from the application instance, and only then
                // finishes this Activity.
                LiveRoomActivity.LAUNCHER.openRoom(
                    activity,
                    roomId,
                    false,
                    application.getUid()
                )
                activity.finish()
            }
        }

        private class EndLiveClickListener(
            private val dialog: Dialog,
            private val activity: CommonDialogActivity,
            private val roomId: Long
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                // The Activity is finished before the request is built, and the request below uses
                // only the socket and roomId.
                activity.finish()
                val socket = FlutterSocket.getInstance()
                val observable = socket
                    .requestRoomSnapshot(Void::class.java, roomId)
                // Both subscription and observation run on the main thread. VoidResultSubscriber's
                // onSuccess is empty, so nothing in this file reacts to the result.
                observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(VoidResultSubscriber())
            }

            private class VoidResultSubscriber : ResultObserver<Void>() {
                override fun onSuccess(t: Void?, msg: String?) {
                }
            }
        }
    }
}
