package com.veltetro.glance.voiceroom

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.CommonUtils
import com.veltetro.base.view.dialog.ActionSheetListener
import com.veltetro.glance.R
import com.veltetro.glance.base.CommonPanel
import com.veltetro.glance.base.ReportHelper
import com.veltetro.glance.base.view.IconTextBtn
import com.veltetro.glance.data.RoomMember
import com.veltetro.glance.data.User
import com.veltetro.glance.socket.rsp.SocketCommonObserver
import com.veltetro.glance.socket.rsp.SocketRsp
import com.veltetro.glance.ui.profile.UserProfileActivity
import com.veltetro.http.ResponseObserver
import com.veltetro.http.model.CommonLoginData
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import me.nereo.multi_image_selector.c.c_2

/**
 * Nothing in this class reads its own state, so all panel behaviour lives in the nested observers
 * and listeners.
 */
open class VoiceRoomView {

    companion object {
        class VoiceRoomCommonObserver() : SocketCommonObserver<SocketRsp>() {

            override fun onSuccess(resp: SocketRsp) {
                resp.showCommonRspMsg()
            }

            /**
             * This only defers to super and hides no loading, unlike InviteConnectObserver.
             */
            override fun onEnd() {
                super.onEnd()
            }

        }

        // Runs the click listener mapped to the index of the selected sheet item.
        class ClickMapDispatcher(private val actions:HashMap<Int,View.OnClickListener>):ActionSheetListener{
            /**
             * The listener gets a null view, and an index with no mapped listener does nothing.
             */
            override fun onActionSelected(`object`: Any?, which: Int) {
                actions[which]?.onClick(null)
            }
        }

    }
    /**
     * On code 0 this swaps the mike buttons for one invite-connect button. Tapping it invites the
     * same uid again and then dismisses the panel.
     */
    inner class InviteConnectObserver(private val panel: CommonPanel?, private val uid: Long) : SocketCommonObserver<SocketRsp>() {
        override fun onSuccess(resp: SocketRsp) {
            resp.showCommonRspMsg()
            if (resp.getCommonRsp().code == 0) {
                // With a null panel the response message still shows, but no views change.
                panel?.also {
                    with(it) {
                        rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_mike).visibility = View.GONE
                        rootView.findViewById<View>(R.id.panel_user_info_btn_multi_mike_blank).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_chat_text).text = getString(R.string.invite_connect)
                        rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_chat_img).setImageResource(R.drawable.ic_voice_room_info_card_chat)
                        // The qualified receivers are needed because `with` shadows `this`: the
                        // invite goes to the outer view, and dismiss goes to the panel.
                        rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_chat).setOnClickListener { this@VoiceRoomView.inviteConnect(uid) { this@with.dismiss() } }

                    }
                }
            }
        }

        /**
         * Loading is hidden here rather than in onSuccess, which only acts on code 0.
         */
        override fun onEnd() {
            super.onEnd()
            hideLoading()
        }
    }

    /**
     * Every listener here acts on the uid fixed at construction, not on the view that was clicked.
     */
    inner class UserInfoPanelListener(private val uid: Long) {

        private inner class PanelDismissClickListener(private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(view: View?) {
                inviteConnect(uid) { panel.dismiss() }
            }
        }

        private inner class PanelShowClickListener() : View.OnClickListener {
            override fun onClick(view: View?) {
                ReportHelper(activity).showMenu(uid)
            }
        }

        private inner class OpenProfileClickListener(private val panel: CommonPanel) : View.OnClickListener {

            override fun onClick(view: View?) {
                // The panel is dismissed before the profile screen opens.
                panel.dismiss()
                UserProfileActivity.start(uid, safeContext)
            }
        }

        private inner class PanelMuteClickListener() : View.OnClickListener {
            override fun onClick(view: View?) {
                // Mute passes false; the unmute listener below passes true.
                setMemberAdminMike(uid, false)
            }
        }

        private inner class PanelUnmuteClickListener() : View.OnClickListener {
            override fun onClick(view: View?) {
                setMemberAdminMike(uid, true)
            }
        }


        private inner class PanelReloadClickListener(private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(view: View?) {
                refreshPanel(uid, panel)
            }
        }

        /**
         * This runs the same refresh as PanelReloadClickListener.
         */
        private inner class PanelRefreshClickListener(private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(view: View?) {
                refreshPanel(uid, panel)
            }
        }

        private inner class PanelSwitchClickListener(private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(view: View?) {
                switchPanel(uid, panel = panel)
            }
        }

        private inner class MemberKickClickListener(private val member: RoomMember, private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The mike button is refreshed only through postAction, after the status call.
                setMemberMicStatus(uid, member, postAction = {
                    updateMikeButton(member, panel)
                })
            }
        }

        private inner class MemberRemoveClickListener(private val member: RoomMember, private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The menu is shown before the panel is dismissed.
                showMoreMenu(member)
                panel.dismiss()
            }
        }

        inner class UserInfoLoadObserver(private val panelView: View, private val panel: CommonPanel) : ResponseObserver<CommonRsp<CommonLoginData>>() {

            override fun onSuccess(resp: CommonRsp<CommonLoginData>) {
                // A non-zero code leaves the panel's views untouched.
                if (resp.code == 0) {
                    var userInfo: User = User(resp.data.getUser())
                    panelView.findViewById<TextView>(R.id.panel_user_info_user_name).text = userInfo.nick_name
                    // The same 76f value sizes both width and height.
                    PictureService.loadImage(userInfo.avatar_url,
                            panelView.findViewById<FCImageView>(R.id.panel_user_info_user_head),
                            c_2.a(76f),
                            c_2.a(76f)
                    )
                    // Constellation and gender are joined with no separator, and a single space
                    // comes before the location.
                    panelView.findViewById<TextView>(R.id.panel_user_info_sex_age_area).text = "${userInfo.constellation}${userInfo.genderStu} ${userInfo.inWhere()}"
                    panelView.findViewById<TextView>(R.id.panel_user_info_fan_count).text = getFormattedString(R.string.fan_xxx, CommonUtils.formatCount(userInfo.follower_count))
                    // A null intro also counts as empty, so it too gets the default signature.
                    if (TextUtils.isEmpty(userInfo.selfIntro)) {
                        panelView.findViewById<TextView>(R.id.panel_user_info_fan_signature).text = getString(R.string.signature_default)
                    } else {
                        panelView.findViewById<TextView>(R.id.panel_user_info_fan_signature).text = userInfo.selfIntro
                    }
                    // On the user's own info, the follow buttons are neither refreshed nor wired.
                    if (!userInfo.isSelf) {
                        updateFollowButton(userInfo, panel)
                        panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setOnClickListener {
                            followUser(userInfo, followSuccess = {
                                updateFollowButton(userInfo, panel)
                            })
                        }
                        // This button does the same follow as the single button above, and the
                        // state refreshes only on success.
                        panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_follow).setOnClickListener {
                            followUser(userInfo, followSuccess = {
                                updateFollowButton(userInfo, panel)
                            })
                        }
                    }
                }
            }

        }

        open protected fun updateFollowButton(user: User, panel: CommonPanel) {

        }

        open protected fun updateMikeButton(member: RoomMember, panel: CommonPanel) {

        }

        open protected fun showMoreMenu(member: RoomMember) {

        }

        protected inner class ClickMapItemDispatcher(private val actions:HashMap<Int,View.OnClickListener>):ActionSheetListener{
            /**
             * The listener gets a null view, and an index with no mapped listener does nothing.
             */
            override fun onActionSelected(`object`: Any?, which: Int) {
                actions[which]?.onClick(null)
            }
        }


    }

}
