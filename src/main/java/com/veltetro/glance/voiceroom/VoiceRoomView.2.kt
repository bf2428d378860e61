package com.veltetro.glance.voiceroom

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.veltetro.base.BaseApplication
import com.veltetro.base.util.Logger
import com.veltetro.base.util.ToastUtils
import com.veltetro.base.view.dialog.ActionSheet
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.CommonPanel
import com.veltetro.glance.base.view.IconTextBtn
import com.veltetro.glance.data.RoomMember
import com.veltetro.glance.data.User
import com.veltetro.glance.socket.rsp.SocketCommonObserver
import com.veltetro.glance.socket.rsp.SocketRsp
import com.veltetro.http.model.CommonLoginData
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.view.FCImageView
import com.veltetro.proto.glance.GlanceRoom
import com.lzf.easyfloat.interfaces.OnPermissionResult

import app.util.CommonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import me.nereo.multi_image_selector.c.c_2

abstract class VoiceRoomView(activity: LiveVoiceRoomActivity) {

    /**
     * With a null dialog, a click does nothing.
     */
    class DialogDismissClickListener(val dialog: Dialog?) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog?.dismiss()
        }
    }

    // Shows the server's message when ending the room fails.
    class EndRoomObserver : SocketCommonObserver<SocketRsp>() {

        override fun onSuccess(resp: SocketRsp) {
            // A code of 0 means success and shows nothing. Any other code shows the server's msg
            // as a toast.
            if (resp.getRsp(GlanceRoom.EndRoomRsp::class.java).code != 0) {
                ToastUtils.showToast(resp.getRsp(GlanceRoom.EndRoomRsp::class.java).msg)
            }
        }

        override fun onEnd() {
            super.onEnd()
        }

        override fun onFailure(s: String?) {
            super.onFailure(s)
        }
    }

    // Ignores the response of a socket request.
    class IdleSocketObserver : SocketCommonObserver<SocketRsp>() {

        override fun onEnd() {
            super.onEnd()
        }

        override fun onSuccess(resp: SocketRsp) {
        }
    }

    inner class FloatPermissionResult(val activity: LiveVoiceRoomActivity) : OnPermissionResult {
        override fun permissionResult(granted: Boolean) {
            // When permission is refused nothing happens and the activity stays open. When it is
            // granted, the float window is shown before the activity finishes.
            if (granted) {
                showFloatWindow()
                activity.finish()
            }
        }
    }

    /**
     * Dismisses the panel on any successful socket response, whatever its content. A null panel
     * does nothing.
     */
    class DismissPanelObserver(val panel: CommonPanel?) : SocketCommonObserver<SocketRsp>() {
        override fun onSuccess(rsp: SocketRsp?) {
            panel?.dismiss()
        }
    }

    /**
     * An action that does nothing, for places that require a () -> Unit.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() {
        }
    }

    inner class UserInfoPanelListener(val userId: Long) : CommonPanel.PanelCallback {

        inner class UserInfoLoadObserver(val panelView: View, val panel: CommonPanel) :
            LoadObserver<CommonRsp<CommonLoginData>>() {

            override fun onSuccess(t: CommonRsp<CommonLoginData>) {
                // If the response has no msg or no user, the panel keeps whatever it showed
                // before.
                val user = t.msg?.user ?: return
                panelView.findViewById<TextView>(R.id.panel_user_info_nick_name).text = user.nick
                // The nickname is written whenever a user arrives, but the follow button is
                // touched only while the panel is still showing, since this response can come back
                // after the panel was dismissed.
                if (panel.isShowing) {
                    updateFollowButton(user, panel)
                }
            }

        }

        inner class OpenProfileClickListener(val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The user id is read from the panel's arguments, not from the listener's userId.
                Utils.toProfileWhenNotAnonymous(GlanceApplication.getApp(), panel.getArgLong(USER_ID))
            }
        }

        inner class MemberRemoveClickListener(val it: RoomMember, val panel: CommonPanel) :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The menu is shown before the panel is dismissed; the menu's items depend on the
                // room state, not on the panel.
                showMoreMenu(it)
                panel.dismiss()
            }
        }

        inner class MemberKickClickListener(val it: RoomMember, val panel: CommonPanel) :
            View.OnClickListener {
            override fun onClick(v: View?) {
            }
        }

        inner class PanelRefreshClickListener(val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        }

        inner class PanelMuteClickListener() : () -> Unit {
            override fun invoke() {
            }
        }

        inner class PanelUnmuteClickListener() : () -> Unit {
            override fun invoke() {
            }
        }

        inner class PanelReloadClickListener(val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        }

        inner class PanelDismissClickListener(val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(v: View?) {
                panel.dismiss()
            }
        }

        inner class PanelSwitchClickListener(val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        }

        inner class PanelShowClickListener() : () -> Unit {
            override fun invoke() {
            }
        }

        // Runs the action mapped to the clicked position.
        inner class ClickMapItemDispatcher(val mapping: HashMap<Int, Any>) : ActionSheet.ActionSheetListener() {

            /**
             * A position with no entry in the map, or one whose value is not a function, invokes
             * nothing. The cast to a function type is unchecked, so only the map's contents decide
             * what can run.
             */
            override fun onItemClick(name: String?, position: Int, panelStyle: ActionSheet.ActionSheetStyle?) {
                (mapping[position] as? () -> Unit)?.invoke()
            }

        }

        /**
         * Both the single button and the multi-layout follow controls are updated, so whichever
         * layout is visible matches the follow state.
         */
        fun updateFollowButton(user: User, panel: CommonPanel) {
            if (user.isBuddyOfMe) {
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).background = CommonUtils.createRoundedDrawable(
                    R.color.color_f6f6fa,
                    c_2.a(28f)
                )
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setTextColor(
                    BaseApplication.getColor(
                        R.color.b3
                    )
                )
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).text =
                    getString2(R.string.followed)
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setIconRes(R.drawable.ic_voice_room_info_card_single_followed)
                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_follow_text).text =
                    getString2(R.string.followed)
                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_follow_img)
                    .setImageResource(R.drawable.ic_voice_room_info_card_followed)
            } else {
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).background = CommonUtils.createRoundedDrawable(
                    R.color.c_8266F4,
                    c_2.a(28f)
                )
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setTextColor(
                    BaseApplication.getColor(
                        R.color.white
                    )
                )
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).text =
                    getString2(R.string.follow)
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setIconRes(R.drawable.ic_voice_room_info_card_single_follow)
                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_follow_text).text =
                    getString2(R.string.follow)
                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_follow_img)
                    .setImageResource(R.drawable.ic_voice_room_info_card_follow)
            }
        }

        fun updateMikeButton(it: RoomMember, panel: CommonPanel) {
            // While the mike is muted, the button offers to open it, and otherwise to close it.
            if (it.isMikeMuted()) {
                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_mike_text).text =
                    getString2(R.string.open_mike)
                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_mike_img)
                    .setImageResource(R.drawable.ic_voice_room_info_card_mike_open)

            } else {
                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_mike_text).text =
                    getString2(R.string.close_mike)
                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_mike_img)
                    .setImageResource(R.drawable.ic_voice_room_info_card_mike_closed)

            }
        }

        fun showMoreMenu(roomMember: RoomMember) {
            val items = ArrayList<String>()
            val clickMap = HashMap<Int, Any>()
            // Each action is stored under items.size - 1 right after its label is appended, so a
            // key always equals the position of its label in the sheet. The report entry is always
            // last: with a master viewing a user in the chat list there are two items and report
            // is at position 1, otherwise it is the only item at position 0.
            if (roomState().isMeMaster() && roomState().isUserInChatList(userId)) {
                if (roomState().isUserManager(userId)) {
                    items += getString2(R.string.cancel_manage)
                    clickMap[items.size - 1] = PanelMuteClickListener()
                } else {
                    items += getString2(R.string.set_manager)
                    clickMap[items.size - 1] = PanelUnmuteClickListener()
                }
            }
            items += getString2(R.string.report)
            clickMap[items.size - 1] = PanelShowClickListener()
            ActionSheet(null, null, getString2(R.string.cancel), items.toTypedArray(), null, activity(), ActionSheet.ActionSheetStyle.ActionSheet, ClickMapItemDispatcher(clickMap)).show()
        }

        override fun afterCreating(panelView: View, panel: CommonPanel) {
            // Open profile click listener for head image view.
            panelView.findViewById<FCImageView>(R.id.panel_user_info_user_head).setOnClickListener(OpenProfileClickListener(panel))

            // Set up the bottom buttons by the member's role.
            roomState().getMemberFromMemberList(userId)?.let {
                if (it.isMe()) {
                    panel.rootView.findViewById<ImageView>(R.id.panel_user_info_more_option).visibility = View.GONE
                    if (roomState().isMeMaster()) {
                        // Hide if you are master.
                        panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.GONE
                        panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.GONE
                    } else {
                        // Case: I am not the room master.
                        panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.VISIBLE
                        panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.GONE
                        if (roomState().isUserInChatList(userId)) {
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).background = CommonUtils.createRoundedDrawable(
                                R.color.color_f6f6fa,
                                c_2.a(28f)
                            )
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setTextColor(BaseApplication.getColor(R.color.b1))
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).text =
                                getString2(R.string.cance_chat)
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setIconRes(R.drawable.ic_voice_room_info_card_single_chat_cancel)
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setOnClickListener(PanelRefreshClickListener(panel))
                        } else {
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.GONE
                            panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.GONE
                        }
                    }
                } else {
                    panel.rootView.findViewById<ImageView>(R.id.panel_user_info_more_option).setOnClickListener(MemberRemoveClickListener(it, panel))
                    panel.rootView.findViewById<ImageView>(R.id.panel_user_info_more_option).visibility = View.VISIBLE
                    if (roomState().hasMangerPermission()) {
                        // A manager who is not the master, viewing another manager, gets only the
                        // single button and no mike or kick controls.
                        if (it.isManager() && !roomState().isMeMaster()) {
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.VISIBLE
                            panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.GONE
                        } else {
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.GONE
                            panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.VISIBLE
                            // The mike button and its blank spacer are shown or hidden together,
                            // so the multi layout keeps its spacing in both cases.
                            if (roomState().isUserInChatList(userId)) {
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_mike).visibility = View.VISIBLE
                                panel.rootView.findViewById<View>(R.id.panel_user_info_btn_multi_mike_blank).visibility = View.VISIBLE
                                updateMikeButton(it, panel)
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_mike).setOnClickListener(MemberKickClickListener(it, panel))
                                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_chat_text).text = getString2(R.string.cance_chat)
                                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_chat_img).setImageResource(R.drawable.ic_voice_room_info_card_chat_cancel)
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_chat).setOnClickListener(PanelReloadClickListener(panel))
                            } else {
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_mike).visibility = View.GONE
                                panel.rootView.findViewById<View>(R.id.panel_user_info_btn_multi_mike_blank).visibility = View.GONE
                                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_chat_text).text = getString2(R.string.invite_connect)
                                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_chat_img).setImageResource(R.drawable.ic_voice_room_info_card_chat)
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_chat).setOnClickListener(PanelDismissClickListener(panel))
                            }
                        }
                        // The kick listener is set whichever chat-list branch ran above.
                        panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_kick).setOnClickListener(PanelSwitchClickListener(panel))
                    } else {
                        panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.VISIBLE
                        panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.GONE
                    }
                }
            }

            // Get participant's user info, set callback and request for it.
            val _userDisposable : Disposable = GlanceApplication.getApp().apiService.getUserInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(UserInfoLoadObserver(panelView, panel))

            // The subscription is handed to bindDisposable rather than kept in a local variable.
            bindDisposable(_userDisposable)
        }

        override fun beforeDismissing(panel: CommonPanel): Boolean {
            return false
        }

        override fun afterDismissing() {
        }

        override fun beforeShowing(panel: CommonPanel) {
            Logger.log("beforeShowing")
        }
    }
}
