/*
 * Runs one voice chat room inside a FrameLayout that shows either a full-screen room layout or a
 * small floating card. Joining works in two stages: a socket request through RoomConnectionOps
 * returns a Room, and joinTrtcRoom stores it and enters the TRTC audio room with the server-given
 * key, signature and role. After that, RoomPayload events from the EventBus keep the Room model,
 * the audience grid and the mike grid in sync. Most methods read the lateinit room, activity and
 * adapters, so a room must have been joined and an activity attached before they run. Every exit
 * goes through leaveRoom, which unregisters from the EventBus and tears down the window and TRTC.
 */
package com.veltetro.glance.voiceroom

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veltetro.base.BaseApplication
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.dlg.ConfirmDlg
import com.veltetro.base.dlg.FcCommonDlg
import com.veltetro.base.dlg.FcRCDlg
import com.veltetro.base.keyboard.KeyboardListener
import com.veltetro.base.ui.view.RelativePopupWindow
import com.veltetro.base.util.DensityUtils
import com.veltetro.base.util.Logger
import com.veltetro.base.util.ToastUtils
import com.veltetro.base.view.dialog.ActionSheet
import com.veltetro.base.view.dialog.ActionSheetListener
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.base.AppPrefs
import com.veltetro.glance.base.CommonDialogActivity
import com.veltetro.glance.base.CommonPanel
import com.veltetro.glance.base.GlanceUrls
import com.veltetro.glance.base.ReportHelper
import com.veltetro.glance.base.ShareHelper
import com.veltetro.glance.base.view.IconTextBtn
import com.veltetro.glance.base.view.PileLayout
import com.veltetro.glance.channel.ChannelDetailActivity
import com.veltetro.glance.channel.GlanceFrameAnimationDrawabeImageView
import com.veltetro.glance.data.ConnectState
import com.veltetro.glance.data.Room
import com.veltetro.glance.data.RoomMember
import com.veltetro.glance.data.User
import com.veltetro.glance.data.event.InviteToChatEvent
import com.veltetro.glance.data.event.ShowUserPanel
import com.veltetro.glance.socket.api.RoomConnectionOps
import com.veltetro.glance.socket.api.SocketPacket
import com.veltetro.glance.socket.rsp.SocketCommonObserver
import com.veltetro.glance.socket.rsp.SocketRsp
import com.veltetro.glance.ui.profile.UserProfileActivity
import com.veltetro.glance.voiceroom.adapter.ChatApplyListAdapter
import com.veltetro.glance.voiceroom.adapter.MikeAdapter
import com.veltetro.glance.voiceroom.adapter.VoiceRoomMemberGridAdapter
import com.veltetro.http.ResponseObserver
import com.veltetro.http.model.CommonLoginData
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import com.veltetro.platform.model.ThirdShareInfo
import com.veltetro.proto.glance.GlanceObject
import com.veltetro.proto.glance.GlanceRoom
import com.veltetro.proto.glance.GlanceRoom.RoomPayload
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

import app.util.CommonUtils
import app.util.InputFilters

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.TimeUnit

import me.nereo.multi_image_selector.utils.ScreenUtils

/**
 * Implements KeyboardListener only to log show and hide events at a throttled rate. The
 * companion's currentRoom is shared by every instance, so it always reflects the last room joined
 * or updated.
 */
class VoiceRoomView : FrameLayout, KeyboardListener {

    /**
     * Assigned by joinTrtcRoom, openRoom, the two join responses and a full ROOM_UPDATE. hasRoom()
     * tests whether it has been set. refreshBottomToolbar, onMikeClicked and most panel code read
     * it without that test, so they throw UninitializedPropertyAccessException if called before a
     * join.
     */
    private lateinit var room: Room
    /**
     * Kept equal to room.id by each join path. Incoming RoomPayload events are dropped unless
     * their roomId matches this value, and every RoomConnectionOps call sends it.
     */
    var roomId: Long = 0

    // 1: full screen, 2: floating window
    var mode: Int
    /**
     * Inflated with attachToRoot false and then added as the only child with match-parent size.
     * The lookups made through this.findViewById therefore search the same subtree as
     * contentView.findViewById.
     */
    private val contentView: View

    /**
     * Holds the apply-list panel while it is open. refreshApplyRedDot re-runs the panel's onShow
     * through this reference to reload the list, and the panel's onDismiss sets it back to null.
     */
    var mikeUpWaitingPanel: CommonPanel? = null

    /**
     * Set by showApplySentNotify. An incoming admin invite (operation type 1) dismisses it so that
     * the two popups do not stack.
     */
    var sendNotifyWindow: RelativePopupWindow? = null
    /**
     * Non-null while an invite popup may be on screen. showInviteNotify returns early if this
     * popup is still showing, so only one invite prompt appears at a time. Both popup buttons
     * clear it before dismissing.
     */
    var inviteNotifyWindow: RelativePopupWindow? = null

    /**
     * Minimum gap for logging keyboard events. A show is logged only if more than 500 ms have
     * passed since the last logged show, and hides are measured the same way against
     * lastKeyboardHideTime.
     */
    private val keyboardEventIntervalMs: Long = 500L
    private var lastKeyboardShowTime: Long = 0
    private var lastKeyboardHideTime: Long = 0

    var mReportOtherDlg: FcRCDlg? = null

    /**
     * Both adapters are created in initMemberLists during construction, so they exist before any
     * EventBus event can reach this view.
     */
    lateinit var voiceRoomMemberGridAdapter: VoiceRoomMemberGridAdapter
    lateinit var voiceRoomMikeMemberGridAdapter: MikeAdapter
    /**
     * Set in the constructor only when the context is a LiveVoiceRoomActivity. Otherwise
     * attachActivity must run first, because showLoading, getResString, addDisposable and the
     * popups all dereference it.
     */
    private lateinit var activity: LiveVoiceRoomActivity

    /**
     * TRTC's shared instance, obtained with the application context. The listener set in initTrtc
     * is therefore installed on that single shared object.
     */
    var mTRTCCloud: TRTCCloud

    /**
     * Channel id sent by sendJoinRoomRequest and joinRoomFromShare. It is set only by
     * enterVoiceRoom.
     */
    var voiceChannelId: Long = 0
    var ownerUid: Long = 0

    /**
     * Local mute flag. It picks the mike icons, supplies the value toggleMike reports to the
     * server, and is overwritten from the server's isMikeMuted whenever a MEMBER_UPDATE concerns
     * the current user.
     */
    private var audioMuted: Boolean = false

    // 20: anchor, 21: audience
    var currRole: Int = 21

    /**
     * Declared inner so the volume callback can reach voiceRoomMikeMemberGridAdapter. Only the two
     * callbacks shown are overridden; onError and onUserVideoAvailable only log.
     */
    inner class TrtcListener : TRTCCloudListener() {
        override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
            Logger.log("trtc", "sdk callback onError")
        }

        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            Logger.log("trtc", "onUserVideoAvailable userId " + userId + ",available " + available)
        }

        /**
         * Runs at the 300 ms interval set by enableAudioVolumeEvaluation. Callbacks that arrive
         * before a room is stored are ignored, because the adapter update needs the room's mike
         * list.
         */
        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
            if (!hasRoom()) return

            if (userVolumes != null) {
                userVolumes.forEach {
                    Logger.log("trtc", "onUserVoiceVolume:userId=" + it.userId + ",volume=" + it.volume)
                    // Any volume above zero marks that TRTC user as speaking. For example, volume
                    // 0 clears the indicator and volume 12 sets it.
                    voiceRoomMikeMemberGridAdapter.updateSpeaking(it.userId, it.volume > 0)
                }
            }
        }
    }

    /**
     * Process-wide room state, independent of any view instance. It is set on join and after each
     * handled payload. It is cleared by stopTrtc, by resetAfterRoomEnd and when the current user
     * is kicked.
     */
    companion object {
        // Tencent TRTC application id
        private const val TRTC_SDK_APP_ID = 0

        private var currentRoom: Room? = null

        fun getCurrentRoom(): Room? {
            return currentRoom
        }

        /**
         * A null room makes the safe-call yield null, and null == false is false. So the result is
         * true only when a room is stored and it is not over.
         */
        fun isInRoom(): Boolean {
            return getCurrentRoom()?.isOver == false
        }

        /**
         * Requires all three conditions: a room is stored, it is not over, and the current user
         * owns it.
         */
        fun isMineActiveRoom(): Boolean {
            val room = getCurrentRoom()
            return room != null && !room.isOver && room.isMine
        }
    }

    /**
     * Delegates with null attributes and style 0 to the three-argument constructor, which does all
     * the setup.
     */
    constructor(context: Context) : this(context, null, 0) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : this(context, attrs, 0) {
    }

    /**
     * Setup order: inflate, default to full-screen mode, fetch TRTC, capture the activity if
     * possible, attach the layout, round the floating card, pad the title bar, register for
     * events, configure TRTC, and build the lists. Registration happens here, and leaveRoom is the
     * only place that unregisters.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        contentView = LayoutInflater.from(context).inflate(R.layout.voice_room_view, this, false)
        mode = 1
        mTRTCCloud = TRTCCloud.sharedInstance(GlanceApplication.getInstance())

        if (context is LiveVoiceRoomActivity) {
            this.activity = context
        }
        // -1 is MATCH_PARENT, so the inflated layout fills this FrameLayout in both directions.
        this.addView(contentView, FrameLayout.LayoutParams(-1, -1))

        val floatView: ConstraintLayout = contentView.findViewById<ConstraintLayout>(R.id.voice_float_lay)
        // The floating card is clipped to 28 dp rounded corners, converted to pixels for the
        // current density.
        val radius = DensityUtils.dpToPx(BaseApplication.getInstance(), 28f)
        CommonUtils.clipToRoundRect(floatView, radius)

        StatusBarUtils.setStatusBarPadding(context, contentView.findViewById<ConstraintLayout>(R.id.title_bar))

        GlanceApplication.getEventBus().register(this)
        initTrtc()
        this.initViews()
    }

    /**
     * Ties every subscription to the activity's disposable collection, so it needs activity to be
     * initialized. The fire-and-forget calls in endOrLeaveRoom and leaveRoomRequest bypass it.
     */
    private fun addDisposable(d: Disposable) {
        this.activity.addDisposable(d)
    }

    /**
     * Audience grid from member_viewer_list, mike grid from allChatMember. The audience count is
     * then recomputed because it depends on the adapter's item count.
     */
    private fun refreshMemberLists() {
        this.voiceRoomMemberGridAdapter.setMembers(this.room.member_viewer_list)
        this.voiceRoomMikeMemberGridAdapter.setUsers(this.room.allChatMember)
        this.refreshAudienceCount()
    }

    /**
     * Called only from refreshLayoutForMode when switching to full-screen mode. The floating card
     * is refreshed separately there.
     */
    private fun refreshAllViews() {
        updateRoomTitle()
        refreshMemberLists()
        refreshExtraViews()
        refreshBottomToolbar()
    }

    /**
     * Used when the view was built with a non-activity context. It also forwards the activity's
     * pause and resume to onActivityPause and onActivityResume; onCreate is not forwarded.
     */
    fun attachActivity(liveVoiceRoomActivity: LiveVoiceRoomActivity) {
        this.activity = liveVoiceRoomActivity
        this.activity.addLifecycleListener(object : AppBaseActivity.LifecycleListener {
            override fun onPause() {
                onActivityPause()
            }

            override fun onResume() {
                onActivityResume()
            }

            override fun onCreate() {
            }
        })
    }

    fun setAsRoomManger(roomMember: RoomMember) {
    }

    /**
     * Sends the manager's approval of a member's mike application. VoiceRoomCommonObserver shows
     * the server's message whether or not the call succeeds.
     */
    private fun inviteToMike(member: RoomMember) {
        RoomConnectionOps.adminAgreeConnect(this.roomId, member.uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(VoiceRoomCommonObserver()).let { addDisposable(it) }
    }

    /**
     * Takes a member off the mike. For the current user it sends unconnect and, on code 0, drops
     * to the audience role and closes the panel. For anyone else it sends an admin cancel-connect.
     * Both paths show loading and hide it in onEnd, whatever the outcome.
     */
    private fun removeFromMike(memberUid: Long, closePanel: CommonPanel?) {
        if (memberUid == GlanceApplication.getApp().uid) {
            this.showLoading()
            RoomConnectionOps.unconnect(this.roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                    override fun onSuccess(resp: SocketRsp) {
                        resp.showCommonRspMsg()
                        if (resp.commonRsp.code == 0) {
                            // Stopping local audio and the TRTC role change happen only after the
                            // server agrees. A failed call keeps the user speaking.
                            switchToAudienceRole()
                            closePanel?.dismiss()
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                        hideLoading()
                    }
                }).let { this.addDisposable(it) }
            // Returning here keeps the admin cancel-connect request from also going out for the
            // current user.
            return

        }
        this.showLoading()
        RoomConnectionOps.adminCancelConnect(this.roomId, memberUid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(InviteConnectObserver(this, closePanel, memberUid)).let { addDisposable(it) }
    }

    /**
     * type defaults to 0 and is passed through unchanged. The panel is closed only when
     * showCommonRspFailMsg reports no failure.
     */
    fun kickFromRoom(memberUid: Long, type: Int = 0, closePanel: CommonPanel? = null) {
        RoomConnectionOps.kickMember(this.roomId, memberUid, type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribeWith(PanelDismissObserver(closePanel)).let { addDisposable(it) }
    }

    /**
     * Answers an invite that an admin sent to the current user with refuseConnect. Success is
     * ignored by QuietSocketObserver.
     */
    private fun dismissMember(member: RoomMember) {
        RoomConnectionOps.refuseConnect(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(QuietSocketObserver()).let { addDisposable(it) }
    }

    /**
     * Accepts a mike invite. SilentSocketObserver ignores success and toasts on failure; the move
     * onto the mike is applied when the member's MEMBER_CONNECT_STATUS_UPDATE payload is handled.
     */
    private fun agreeMikeInvite(member: RoomMember) {
        RoomConnectionOps.confirmConnect(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(SilentSocketObserver()).let { addDisposable(it) }
    }

    /**
     * Used by the cancel button of an invite that was not flagged as from an admin (operation type
     * 3). The inviting member's uid is sent with refuseAdminInvite.
     */
    private fun rejectMikeApply(member: RoomMember) {
        RoomConnectionOps.refuseAdminInvite(roomId, member.uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(IgnoreResponseObserver()).let { addDisposable(it) }
    }

    /**
     * Shows the accept/reject popup for a mike invite. In floating mode the window is first made
     * full-screen so the popup has room, and the dismiss listener shrinks it back to wrap-content.
     * fromAdmin decides which refusal request the reject button sends.
     */
    fun showInviteNotify(member: RoomMember, fromAdmin: Boolean) {
        if (this.inviteNotifyWindow != null && inviteNotifyWindow!!.isShowing) {
            return
        }
        if (mode == 2) {
            GlanceApplication.getInstance().voiceRoomManager.setFullScreen()
        }
        val view = LayoutInflater.from(this.activity).inflate(R.layout.notify_apply_chat, null)
        PictureService.displayImageSized(member.avatar_url, view.findViewById<FCImageView>(R.id.notify_icon),
            me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(40f), me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(40f)
        )
        view.findViewById<TextView>(R.id.notify_title).text = member.nick_name
        view.findViewById<TextView>(R.id.notify_desc).text = this.getResString(R.string.xxx_invite_mike_up)
        val rejectBtn = view.findViewById<TextView>(R.id.btn_cancel)
        rejectBtn.text = this.activity.getString(R.string.reject)
        val namespace = this.contentView.findViewById<FrameLayout>(R.id.top_lay)
        val popup =
            this.activity.showNotifyPopup(namespace, view, StatusBarUtils.getStatusBarHeight(this.activity), 0, false, -1)
        // This runs for every dismissal, including the button paths, so the floating window is
        // always restored once the popup goes.
        popup.setOnDismissListener {
            if (this.mode == 2) {
                GlanceApplication.getInstance().voiceRoomManager.setWrapContent()
            }
        }
        this.inviteNotifyWindow = popup
        // inviteNotifyWindow is cleared before dismiss so that a new invite is not blocked by this
        // popup.
        view.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            this.inviteNotifyWindow = null
            popup.dismiss()
            this.agreeMikeInvite(member)
        }
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            this.inviteNotifyWindow = null
            popup.dismiss()
            if (fromAdmin) {
                this.dismissMember(member)
            } else {
                this.rejectMikeApply(member)
            }
        }
    }

    fun setPrivate(h: Boolean) {
    }

    fun setFromRecruit(h: Boolean) {
    }

    /**
     * Serves two cases. Before any room exists (the owner opening a channel), OK creates or joins
     * the room with the typed title or the default, and Cancel abandons the view. Once a room
     * exists, OK renames it and the dialog closes only on code 0.
     */
    fun showEditTitleDialog(defaultTitle: String? = "") {
        val dialog = FcCommonDlg(getSafeContext())
        val commonDialogCallback = object : FcCommonDlg.DialogCallback2 {

            override fun onShow(dialog: Dialog?) {

            }

            override fun onAttach(dialog: Dialog) {
                val input = dialog.findViewById<EditText>(R.id.dlg_voice_room_input_theme_edittext)
                // Limits the title to 60 characters through the app's InputFilters.maxLength.
                input.filters = arrayOf<InputFilter>(InputFilters.maxLength(60))

                // Initial OK state. With a room, the current title is prefilled and the button
                // keeps its layout state. Without one, OK is enabled only when defaultTitle is
                // non-empty, because an empty input then falls back to that default shown as the
                // hint.
                if (hasRoom()) {
                    input.setText(room.title)
                    CommonUtils.moveCursorToEnd(input)
                } else if (!TextUtils.isEmpty(defaultTitle)) {
                    input.hint = defaultTitle
                    val btnOk = dialog.findViewById<TextView>(R.id.dlg_voice_room_input_theme_ok)
                    btnOk.isEnabled = true
                } else {
                    val btnOk = dialog.findViewById<TextView>(R.id.dlg_voice_room_input_theme_ok)
                    btnOk.isEnabled = false
                }

                // The enable state is recomputed 500 ms after the last edit. For example, with a
                // room, clearing the text disables OK half a second later. Without a room, an
                // empty input keeps OK enabled as long as defaultTitle is non-empty.
                RxTextView.afterTextChangeEvents(input).debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<TextViewAfterTextChangeEvent>() {
                        override fun onNext(t: TextViewAfterTextChangeEvent) {
                            if (hasRoom()) {
                                val btnOk = dialog.findViewById<TextView>(R.id.dlg_voice_room_input_theme_ok)
                                btnOk.isEnabled = !TextUtils.isEmpty(input.text)
                            } else {
                                val btnOk = dialog.findViewById<TextView>(R.id.dlg_voice_room_input_theme_ok)
                                btnOk.isEnabled = if (TextUtils.isEmpty(input.text) && TextUtils.isEmpty(defaultTitle)) false else true
                            }
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }
                    }).let { addDisposable(it) }

                dialog.findViewById<TextView>(R.id.dlg_voice_room_input_theme_ok).setOnClickListener {
                    // The dialog is dismissed before the join request, so a failed join reaches
                    // leaveRoom with no dialog left open.
                    if (!hasRoom()) {
                        dialog.dismiss()
                        sendJoinRoomRequest(
                            if (TextUtils.isEmpty(input.text)) defaultTitle!! else input.text.toString())

                    } else {
                        // Only the server's reply closes the dialog. On a non-zero code its
                        // message is shown and the dialog stays for another try.
                        RoomConnectionOps.setRoomTitle(this@VoiceRoomView.roomId, input.text.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                                override fun onSuccess(resp: SocketRsp) {
                                    if (resp.commonRsp.code == 0) {
                                        dialog.dismiss()
                                    } else {
                                        resp.showCommonRspMsg()
                                    }
                                }

                                override fun onEnd() {
                                    super.onEnd()
                                }
                            }).let { addDisposable(it) }
                    }
                }
                // Without a room, cancelling also calls leaveRoom. That unregisters from events
                // and finishes the activity or dismisses the floating window.
                dialog.findViewById<TextView>(R.id.dlg_voice_room_input_theme_cancel).setOnClickListener {
                    if (hasRoom()) {
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                        leaveRoom()
                    }
                }
            }
        }
        dialog.setContentViewWithCallback(R.layout.dlg_voice_room_input_theme, commonDialogCallback)
        dialog.disableCancel()
        dialog.show()
    }

    fun showLoading() {
        activity.showLoading()
    }

    fun hideLoading() {
        activity.dismissLoading()
    }

    /**
     * All exit paths end here. Unregistering first stops further RoomPayload events from reaching
     * a view that is being torn down.
     */
    fun leaveRoom() {
        GlanceApplication.getEventBus().unregister(this)
        destroyRoomView()
    }

    /**
     * The owner's end request is not awaited: leaveRoom runs at once, and EndRoomObserver can only
     * toast a non-zero code. A non-owner sends quitRoom instead. The owner's subscription is not
     * added to the activity's disposables.
     */
    @SuppressLint("CheckResult")
    fun endOrLeaveRoom() {
        if (this.room.isMine) {
            RoomConnectionOps.endRoom(this.roomId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(EndRoomObserver())
            this.leaveRoom()
        } else {
            this.leaveRoomRequest()
        }
    }

    private fun finishActivity() {
        this.activity.finish()
    }

    /**
     * Mode 1 finishes the hosting activity, and floating mode asks the voice room manager to
     * dismiss the window. TRTC is stopped and the audio mode reset in both modes.
     */
    fun destroyRoomView() {
        if (this.mode == 1) {
            this.finishActivity()
        } else {
            GlanceApplication.getApp().voiceRoomManager.dismiss()
        }
        this.stopTrtc()
        CommonUtils.resetAudioMode(getSafeContext())
    }

    // Shows the server's message when ending the room fails.
    class EndRoomObserver : SocketCommonObserver<SocketRsp>() {

        /**
         * The response is parsed twice with the same class, once to test the code and once to read
         * the message.
         */
        override fun onSuccess(resp: SocketRsp) {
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

    /**
     * Receives the result of the fire-and-forget quitRoom in leaveRoomRequest and ignores success.
     */
    private class IdleSocketObserver : SocketCommonObserver<SocketRsp>() {
        override fun onSuccess(rsp: SocketRsp) {
        }
    }

    /**
     * Receives the refuseConnect result from dismissMember and ignores success.
     */
    private class QuietSocketObserver : SocketCommonObserver<SocketRsp>() {
        override fun onSuccess(rsp: SocketRsp) {
        }
    }

    /**
     * Receives the confirmConnect result from agreeMikeInvite. Only a failure is visible, shown as
     * a toast after the base handling.
     */
    private class SilentSocketObserver : SocketCommonObserver<SocketRsp>() {
        override fun onSuccess(rsp: SocketRsp) {

        }

        override fun onFailure(msg: String?) {
            super.onFailure(msg)
            ToastUtils.show(msg)
        }
    }

    /**
     * Receives the refuseAdminInvite result from rejectMikeApply and ignores success.
     */
    private class IgnoreResponseObserver : SocketCommonObserver<SocketRsp>() {
        override fun onSuccess(rsp: SocketRsp) {

        }
    }

    /**
     * Finishes the admin cancel-connect from removeFromMike. It shows the server message, closes
     * the panel on code 0, and hides the loading indicator shown before the request. memberUid is
     * stored but not read by these callbacks.
     */
    private class InviteConnectObserver(
        rootView: VoiceRoomView,
        closePanel: CommonPanel?,
        memberUid: Long
    ) :
        SocketCommonObserver<SocketRsp>() {
        var root: VoiceRoomView
        var closePanel: CommonPanel? = null
        var memberUid: Long = 0

        init {
            root = rootView
            this.closePanel = closePanel
            this.memberUid = memberUid
        }

        override fun onSuccess(rsp: SocketRsp) {
            rsp.showCommonRspMsg()

            if (rsp.commonRsp.code == 0) {
                closePanel?.dismiss()
            }
        }

        override fun onEnd() {
            super.onEnd()
            root.hideLoading()
        }
    }

    /**
     * Confirms that a mike application was sent. It expands a floating window like the other
     * popups, keeps the popup in sendNotifyWindow so an incoming invite can close it, and restyles
     * it to 76 dp tall with a 16 dp rounded c_ffa900 background.
     */
    fun showApplySentNotify() {
        if (mode == 2) {
            GlanceApplication.getInstance().voiceRoomManager.setFullScreen()
        }

        val view = LayoutInflater.from(this.activity).inflate(R.layout.notify_apply_chat_sended, null)
        val namespace = this.contentView.findViewById<FrameLayout>(R.id.top_lay)
        val popup =
            this.activity.showNotifyPopup(namespace, view, StatusBarUtils.getStatusBarHeight(this.activity), 0, true, 3000)
        popup.setOnDismissListener {
            if (mode == 2) {
                GlanceApplication.getInstance().voiceRoomManager.setWrapContent()
            }
        }
        this.sendNotifyWindow = popup
        CommonUtils.setHeightDp(popup.contentView.findViewById<View>(R.id.notify_msg_root), 76f)
        val contentRoot: View = popup.contentView.findViewById(R.id.notify_msg_root)
        contentRoot.setBackground(CommonUtils.createRoundedDrawable(R.color.c_ffa900, me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(16f)))
    }

    /**
     * Opens the user card for one uid above top_lay. UserInfoPanelListener decides which buttons
     * to show and loads the profile details.
     */
    private fun showUserInfoPanel(memberUid: Long) {
        val layout = this.contentView.findViewById<FrameLayout>(R.id.top_lay)
        val panel = CommonPanel(this.activity, layout)
        panel.setContentLayout(R.layout.panel_user_info_voice_room,
            UserInfoPanelListener(memberUid))
        panel.show()
    }

    /**
     * Returns true only when it has just started the one-time floating-permission request.
     * Otherwise it ends the room view, floats it, or leaves, and returns false. Example: a
     * listener who declined the permission before, and is not on the mike, gets leaveRoomRequest
     * and false.
     */
    fun onMikeClicked(): Boolean {
        if (this.room.isOver) {
            finishActivity()
            return false
        }
        // If EasyFloat's overlay permission is already granted, the room is minimized into the
        // floating window instead of being left.
        if (PermissionUtils.checkPermission(activity)) {
            enterAfterPermissionCheck()
            return false
        }
        // The system prompt is offered once only; the preference flag is set before asking. A
        // grant re-enters this method, which then takes the permission-granted branch.
        if (!AppPrefs.isFloatPermissionShowed()) {
            AppPrefs.setFloatPermissionShowed(true)
            PermissionUtils.requestPermission(activity, object : OnPermissionResult {
                override fun permissionResult(isOpen: Boolean) {
                    if (isOpen) {
                        onMikeClicked()
                    }
                }
            })
            return true
        }
        // Owners and speakers get a confirmation dialog, while plain listeners leave immediately.
        if (this.room.isMine || this.room.isMeInChatList) {
            showQuitDialog()
        } else {
            leaveRoomRequest()
        }
        return false
    }

    /**
     * Reached from the fold button and onMikeClicked. Unlike onMikeClicked, it asks for the
     * overlay permission every time it is missing. The activity is finished only after the view
     * has been handed to the floating window.
     */
    private fun enterAfterPermissionCheck() {
        val activity = this.activity
        if (PermissionUtils.checkPermission(getSafeContext())) {
            minimizeToFloat()
            activity.finish()
        } else {
            PermissionUtils.requestPermission(activity, object : OnPermissionResult {
                override fun permissionResult(isOpen: Boolean) {
                    if (isOpen) {
                        minimizeToFloat()
                        activity.finish()
                    }
                }
            })
        }
    }

    /**
     * In full-screen mode it returns the attached activity. Otherwise it returns the context the
     * view was created with, because the activity may already be finishing while the floating
     * window lives on.
     */
    fun getSafeContext(): Context {
        return if (this.mode == 1) activity else context
    }

    /**
     * The mode is switched first so the floating card is laid out before the manager shows this
     * view.
     */
    private fun minimizeToFloat() {
        setModeAndRefresh(2)
        GlanceApplication.getInstance().voiceRoomManager.showFloat(this, getSafeContext())
    }

    /**
     * quitRoom is not awaited and not tracked by the activity's disposables. The view leaves at
     * once whatever the server answers.
     */
    @SuppressLint("CheckResult")
    fun leaveRoomRequest() {
        RoomConnectionOps.quitRoom(roomId).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribeWith(IdleSocketObserver())
        this.leaveRoom()
    }

    /**
     * Only stores the flag. TRTC and the icons are not touched, so refreshBottomToolbar or
     * toggleLocalMute must run for the change to appear.
     */
    fun setAudioMute(mute: Boolean) {
        audioMuted = mute
    }

    fun setModeAndRefresh(modeB: Int) {
        mode = modeB
        refreshLayoutForMode()
    }

    /**
     * Full-screen mode rebuilds every section and stops the floating animation. Floating mode
     * fills the card with two avatars and the member count, makes a tap reopen
     * LiveVoiceRoomActivity, and restarts a six-frame animation at 100 ms per frame. Both branches
     * read room, so a room must be stored.
     */
    private fun refreshLayoutForMode() {
        if (mode == 1) {
            refreshAllViews()
            this.contentView.findViewById<ConstraintLayout>(R.id.voice_float_lay).visibility = View.GONE
            this.contentView.findViewById<ConstraintLayout>(R.id.normle_lay).visibility = View.VISIBLE
            this.contentView.findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.voice_living).finish()
        } else {
            this.contentView.findViewById<ConstraintLayout>(R.id.voice_float_lay).visibility = View.VISIBLE
            this.contentView.findViewById<ConstraintLayout>(R.id.normle_lay).visibility = View.GONE
            this.contentView.findViewById<PileLayout>(R.id.float_member_list).setAvatarUrls(room.twoMemberHeads)
            this.contentView.findViewById<TextView>(R.id.float_member_count_text).text = room.memberCount.toString()
            refreshBottomToolbar()
            this.contentView.findViewById<ConstraintLayout>(R.id.voice_float_lay).setOnClickListener {
                LiveVoiceRoomActivity.start(getSafeContext())
            }
            val living = this.contentView.findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.voice_living)
            // The animation is stopped before its frames are replaced and started again, so each
            // switch to floating mode starts it fresh.
            living.finish()
            this.contentView.findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.voice_living).setFrames(
                arrayListOf(
                    R.drawable.audio_anim_white_1, R.drawable.audio_anim_white_2,
                    R.drawable.audio_anim_white_3, R.drawable.audio_anim_white_4,
                    R.drawable.audio_anim_white_5, R.drawable.audio_anim_white_6
                ), 100
            )
            this.contentView.findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.voice_living).start(true)
        }
    }

    /**
     * Rebuilds the full-screen toolbar and the floating card buttons together, so switching modes
     * needs no other rebuild. The right button is a mute toggle for owners and speakers, an apply
     * button when an application can be sent, and a cancel-apply button after one was sent. If
     * none of these holds, its previous icon and listener are left as they are.
     */
    fun refreshBottomToolbar() {
        if (room.isMeInChatList || room.isMine) {
            this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_right1).setImageResource(if (this.audioMuted)
                R.drawable.ic_voice_room_tool_mike_opened else R.drawable.ic_voice_room_tool_mike_closed)
            this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_right1).setOnClickListener {
                this.toggleMike()
            }
            this.contentView.findViewById<ImageView>(R.id.voice_float_btn1).setImageResource(if (this.audioMuted)
                R.drawable.ic_voice_room_float_mike_opend else R.drawable.ic_voice_room_float_mike_closed)
            this.contentView.findViewById<ImageView>(R.id.voice_float_btn1).setOnClickListener {
                this.toggleMike()
            }
        } else {
            if (room.me.canSendChatApply()) {
                this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_right1).setImageResource(
                    R.drawable.ic_voice_room_tool_apply_chat)
                this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_right1).setOnClickListener {
                    this.requestMikeConnect()
                }
                this.contentView.findViewById<ImageView>(R.id.voice_float_btn1).setImageResource(
                    R.drawable.ic_voice_room_float_hand)
                this.contentView.findViewById<ImageView>(R.id.voice_float_btn1).setOnClickListener {
                    this.requestMikeConnect()
                }
            } else if (room.me.hasSendChatApply()) {
                this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_right1).setImageResource(
                    R.drawable.ic_voice_room_tool_apply_chated)
                this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_right1).setOnClickListener {
                    this.closeMikeConnection()
                }
                this.contentView.findViewById<ImageView>(R.id.voice_float_btn1).setImageResource(
                    R.drawable.ic_voice_room_float_handed)
                this.contentView.findViewById<ImageView>(R.id.voice_float_btn1).setOnClickListener {
                    this.closeMikeConnection()
                }
            }
        }
        this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_left1).setOnClickListener {
            showMoreMenu()
        }
        this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_left2).setOnClickListener {
            this.shareRoom()
        }
        // Only users with manager permission get the apply-list buttons. Opening the list clears
        // both red dots, which are set when a MEMBER_CONNECT_STATUS_UPDATE reports a new
        // application.
        if (this.room.hasMangerPermission()) {
            this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_left3).visibility = View.VISIBLE
            this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_left3).setOnClickListener {
                this.showApplyListPanel()
                this.findViewById<ImageView>(R.id.voice_room_apply_list_red).visibility = View.GONE
                this.findViewById<ImageView>(R.id.voice_float_apply_list_red).visibility = View.GONE
            }
            this.contentView.findViewById<ImageView>(R.id.voice_float_btn2).visibility = View.VISIBLE
            this.contentView.findViewById<ImageView>(R.id.voice_float_btn2).setOnClickListener {
                this.showApplyListPanel()
                this.findViewById<ImageView>(R.id.voice_room_apply_list_red).visibility = View.GONE
                this.findViewById<ImageView>(R.id.voice_float_apply_list_red).visibility = View.GONE
            }
        } else {
            this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_left3).visibility = View.GONE
            this.contentView.findViewById<ImageView>(R.id.voice_float_btn2).visibility = View.GONE
        }
        // Same rule as onMikeClicked's fallback: owners and speakers confirm in a dialog, and
        // listeners quit directly.
        this.contentView.findViewById<ImageView>(R.id.voice_float_btn3).setOnClickListener {
            if (room.isMine || room.isMeInChatList) {
                showQuitDialog()
            } else {
                leaveRoomRequest()
            }
        }
    }

    /**
     * currentRoom is cleared first, so isInRoom() reports false even if an SDK call throws.
     * Every Throwable is swallowed, so destroyRoomView still goes on to reset the audio mode.
     */
    fun stopTrtc() {
        currentRoom = null
        try {
            this.mTRTCCloud.stopLocalAudio()
            this.mTRTCCloud.stopLocalPreview()
            this.mTRTCCloud.exitRoom()
        } catch (e: Throwable) {
        }
    }

    fun hasRoom(): Boolean {
        // Uses Kotlin's lateinit check, so reading it never throws. It stays true after the room
        // ends, because room is never reset.
        return this::room.isInitialized
    }

    /**
     * Withdraws the user's own mike application. On code 0 it puts connect_status back to 0,
     * replacing the 2 stored by requestMikeConnect, and rebuilds the toolbar.
     */
    private fun closeMikeConnection() {
        RoomConnectionOps.cancelConnect(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                override fun onSuccess(rsp: SocketRsp) {
                    if (rsp.commonRsp.code == 0) {
                        room.me.connect_status = 0
                        refreshBottomToolbar()
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                }
            }).let { addDisposable(it) }
    }

    /**
     * Changes only local TRTC capture and the two icons; the server is not told. toggleMike adds
     * that report, and the MIC_STATUS_UPDATE handler calls this to follow a server-side change.
     */
    fun toggleLocalMute() {
        audioMuted = !audioMuted
        if (audioMuted) {
            mTRTCCloud.muteLocalAudio(true)
        } else {
            mTRTCCloud.muteLocalAudio(false)

        }
        this.contentView.findViewById<ImageView>(R.id.btm_tool_lay_right1).setImageResource(if (this.audioMuted)
            R.drawable.ic_voice_room_tool_mike_opened else R.drawable.ic_voice_room_tool_mike_closed)
        this.contentView.findViewById<ImageView>(R.id.voice_float_btn1).setImageResource(if (this.audioMuted)
            R.drawable.ic_voice_room_float_mike_opend else R.drawable.ic_voice_room_float_mike_closed)

    }

    // Toggles the local mic and reports the new status (1: open, 0: muted) to the server
    private fun toggleMike() {
        toggleLocalMute()
        // The status is taken after the flip. For example, a user speaking with audioMuted false
        // taps once: the flag becomes true and 0 is sent. The reply is ignored, and the toast
        // shows regardless.
        RoomConnectionOps.updateMicStatus(if (!audioMuted) 1 else 0, GlanceApplication.getInstance().uid, roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                override fun onSuccess(rsp: SocketRsp) {
                }
            }).let { addDisposable(it) }
        ToastUtils.show(getResString(if (audioMuted) R.string.mike_closed else R.string.mike_opened))
    }

    /**
     * Both grids have pull-to-refresh and load-more turned off. Their span lookups depend on the
     * total item count, not the position, so all cells in a grid share one width that grows as
     * fewer members are present.
     */
    fun initMemberLists() {
        this.contentView.findViewById<SmartRefreshLayout>(R.id.room_member_refresh).setEnableRefresh(false)
        this.contentView.findViewById<SmartRefreshLayout>(R.id.room_member_refresh).setEnableLoadMore(false)
        this.voiceRoomMemberGridAdapter = VoiceRoomMemberGridAdapter(getSafeContext())
        val gridLayoutManager = GridLayoutManager(getSafeContext(), 12)
        gridLayoutManager.spanSizeLookup = object :
            GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The audience grid has 12 spans. One member takes the whole row, two take half
                // each, three take a third each, and four or more sit four per row (12 / 3).
                return when (voiceRoomMemberGridAdapter.itemCount) {
                    1 -> 12
                    2 -> 6
                    3 -> 4
                    else -> 3
                }
            }
        }
        voiceRoomMemberGridAdapter.setItemClickListener(object : BaseViewHolder.ItemClickListener<Any> {
            override fun onItemClick2(position: Int, item: Any) {
                if (item is RoomMember) {
                    showUserInfoPanel(item.uid)
                }
            }
        })

        this.findViewById<RecyclerView>(R.id.room_member_list).layoutManager = gridLayoutManager
        this.findViewById<RecyclerView>(R.id.room_member_list).adapter = this.voiceRoomMemberGridAdapter
        this.findViewById<RecyclerView>(R.id.room_member_list).addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Only the last audience cell gets an 80 dp bottom offset, which leaves space
                    // below the final row.
                    if (parent.getChildAdapterPosition(view) == voiceRoomMemberGridAdapter.getItemCount() - 1) {
                        outRect.bottom = me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(80f)
                    }
                }
            })
        val mikeLayoutManager = GridLayoutManager(getSafeContext(), 6)
        voiceRoomMikeMemberGridAdapter = MikeAdapter(getSafeContext(), gridLayoutManager, this.findViewById<RecyclerView>(R.id.room_member_speaker_list))
        mikeLayoutManager.setSpanSizeLookup(object :
            GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The mike grid has 6 spans. One speaker fills the row, two share it, and three or
                // more sit three per row.
                return when (voiceRoomMikeMemberGridAdapter.itemCount) {
                    1 -> 6
                    2 -> 3
                    else -> 2
                }
            }
        })
        voiceRoomMikeMemberGridAdapter.setItemClickListener(object : BaseViewHolder.ItemClickListener<Any> {
            override fun onItemClick2(position: Int, item: Any) {
                if (item is RoomMember) {
                    showUserInfoPanel(item.uid)
                }
            }
        })
        this.findViewById<RecyclerView>(R.id.room_member_speaker_list).layoutManager = mikeLayoutManager
        this.findViewById<RecyclerView>(R.id.room_member_speaker_list).adapter = this.voiceRoomMikeMemberGridAdapter
        this.refreshAudienceCount()
    }

    /**
     * Installs the volume listener and passes the beauty and video encoder settings to TRTC
     * exactly as written. Volume evaluation every 300 ms feeds TrtcListener.onUserVoiceVolume.
     * Local preview is stopped, so only audio is published.
     */
    fun initTrtc() {
        this.mTRTCCloud.setListener(TrtcListener())
        val beautyManager = this.mTRTCCloud.getBeautyManager()
        beautyManager.setBeautyStyle(1)
        beautyManager.setBeautyLevel(5)
        beautyManager.setWhitenessLevel(1)

        val encParams = TRTCCloudDef.TRTCVideoEncParam()
        encParams.videoResolution = 108
        encParams.videoFps = 15
        encParams.videoBitrate = 550
        encParams.videoResolutionMode = 1
        mTRTCCloud.setVideoEncoderParam(encParams)

        mTRTCCloud.enableAudioVolumeEvaluation(300)
        mTRTCCloud.stopLocalPreview()
        mTRTCCloud.setAudioQuality(2)
    }

    /**
     * The fold button floats the room through the same permission check as onMikeClicked's granted
     * path. The empty-audience share button reuses shareRoom.
     */
    fun initViews() {
        this.contentView.findViewById<ImageView>(R.id.tool_fold).setOnClickListener {
            enterAfterPermissionCheck()
        }
        this.contentView.findViewById<IconTextBtn>(R.id.room_member_list_empty_share).setOnClickListener {
            shareRoom()
        }

        initMemberLists()
        CommonUtils.clipToRoundRect(this.contentView.findViewById<TextView>(R.id.audience_count),
            me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(16f)
        )
        CommonUtils.clipToRoundRect(this.contentView.findViewById<ConstraintLayout>(R.id.btm_tool_lay),
            me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(32f)
        )
    }

    /**
     * The guard on currRole makes repeated calls harmless: the role switch and startLocalAudio
     * happen only when leaving the audience role.
     */
    private fun switchToSpeakerRole() {
        if (currRole != 20) {
            mTRTCCloud.switchRole(20)
            currRole = 20
            mTRTCCloud.startLocalAudio()
        }
    }

    /**
     * Unconditional, unlike switchToSpeakerRole. It is called from the unconnect reply, member
     * events and resetAfterRoomEnd, even if the user is already an audience member.
     */
    private fun switchToAudienceRole() {
        mTRTCCloud.switchRole(21)
        currRole = 21
        mTRTCCloud.stopLocalAudio()
    }

    /**
     * Unfollowing needs a confirmation, while following does not (see toggleFollow). The dialog is
     * passed along so unfollowUser can close it when the request ends.
     */
    private fun confirmUnfollow(user: User, callback: () -> Unit) {
        val dlg = ConfirmDlg(this.activity)
        dlg.setDescText(this.getResString(R.string.confim_unfollow))
        dlg.setOkText(getResString(R.string.ok))
        dlg.setOkClickListener(View.OnClickListener {
            unfollowUser(user, dlg, callback)
        })

        dlg.show()
    }

    /**
     * The server returns the new follow value under the "follow" key. It is written into the given
     * user and, when that user is the room master, also into room.master's user copy. callback
     * runs only on code 0, while loading and the dialog are cleared in onEnd on every outcome.
     */
    private fun unfollowUser(user: User, dialog: ConfirmDlg, callback: () -> Unit) {
        this.showLoading()
        GlanceApplication.getApp().userApi.unfollowUser(user.uid).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribeWith(object : ResponseObserver<CommonRsp<MutableMap<String, Int>>>() {
                override fun onSuccess(rsp: CommonRsp<MutableMap<String, Int>>) {
                    if (rsp.code == 0) {
                        val f = rsp.data.get("follow")
                        if (f != null) {
                            user.follow = f
                            if (user.uid == room.master!!.uid) {
                                room.master?.user?.follow = f
                            }
                        }
                        callback()
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading()
                    dialog.dismiss()
                }

                override fun onFailure(msg: String) {
                    super.onFailure(msg)
                }

            }).let { addDisposable(it) }
    }

    /**
     * Branches on isBuddyOfMe. A followed user goes through the confirm-and-unfollow path;
     * otherwise the follow request is sent at once and updates the same fields as unfollowUser.
     */
    fun toggleFollow(user: User, callback: () -> Unit) {
        if (user.isBuddyOfMe) {
            this.confirmUnfollow(user, callback)
        } else {
            this.showLoading()
            GlanceApplication.getApp().userApi.followUser(user.uid).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribeWith(object :
                    ResponseObserver<CommonRsp<MutableMap<String, Int>>>() {
                    override fun onSuccess(rsp: CommonRsp<MutableMap<String, Int>>) {
                        if (rsp.code == 0) {
                            val f = rsp.data.get("follow")
                            if (f != null) {
                                user.follow = f
                                if (user.uid == room.master!!.uid) {
                                    room.master?.user?.follow = f
                                }
                            }
                            callback()
                        }

                    }

                    override fun onEnd() {
                        super.onEnd()
                        hideLoading()
                    }

                    override fun onFailure(msg: String) {
                        super.onFailure(msg)
                    }
                }).let { addDisposable(it) }
        }
    }

    /**
     * Sends 1 to grant and 0 to revoke the manager flag for memberUid. The server's message is
     * shown whatever the result.
     */
    fun setMemberAdminMike(memberUid: Long, isAdmin: Boolean) {
        RoomConnectionOps.setAdmin(this.roomId, memberUid, if (isAdmin) 1 else 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                override fun onSuccess(rsp: SocketRsp) {
                    rsp.showCommonRspMsg()
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading()
                }
            }).let { addDisposable(it) }
    }

    /**
     * Sends the opposite of the member's current state, using the same 1 = open, 0 = muted scheme
     * as toggleMike. Example: a muted member gives status 1. On success, mic_status becomes 1
     * locally and closePanel runs, which MemberKickClickListener uses to redraw the button.
     */
    fun setMemberMicStatus(memberUid: Long, member: RoomMember, closePanel: () -> Unit) {
        val status: Int = if (member.isMikeMuted) {
            1
        } else {
            0
        }
        RoomConnectionOps.updateMicStatus(status, memberUid, this.room.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                override fun onSuccess(rsp: SocketRsp) {
                    if (!rsp.showCommonRspFailMsg()) {
                        member.mic_status = status
                        closePanel()
                    }
                }

                override fun onFailure(msg: String?) {
                    super.onFailure(msg)
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading()
                }
            }).let { addDisposable(it) }

    }

    /**
     * Sends adminInviteConnect for memberUid, not a removal. handleInviteToChat and the card's
     * invite-connect button both call it, and closePanel runs only on code 0.
     */
    private fun kickMemberRequest(memberUid: Long, closePanel: () -> Unit) {
        this.showLoading()
        RoomConnectionOps.adminInviteConnect(this.roomId, memberUid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                override fun onSuccess(rsp: SocketRsp) {
                    rsp.showCommonRspMsg()
                    if (rsp.commonRsp.code == 0) {
                        closePanel()
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading()
                }
            }).let { addDisposable(it) }
    }

    /**
     * Copies the room's title, status, master user and member count into room.channel before it is
     * turned into share JSON. The external share uses a 100x100 cover, a title that depends on
     * channel ownership, and a target URL that appends the channel id and room id as ch and r
     * query values.
     */
    private fun shareRoom() {
        val ch = room.channel
        ch.room_title = room.title
        ch.room_status = room.status
        ch.user = room.master!!.userSafely
        ch.room_member_count = room.allRoomMember.size.toLong()

        Logger.log("fuck")
        val t = ShareHelper(activity)
        t.showSharePanel(ShareHelper.buildChannelShareJson(
            room.channel), ThirdShareInfo().apply {
            setImageUrl(PictureService.resizeUrl(room.channel.image.img_url, 100, 100))
            setTitle(getResString(if (room.channel.isMine()) R.string.share_vroom_title_mine else R.string.share_vroom_title_other))
            setDescription(getFormattedString(R.string.share_vroom_desc, room.title))
            setMediaType(0)
            setTargetUrl(GlanceUrls.vroomUrl + "ch=" + room.channel.id + "&r=" + room.id)
        }, channel = room.channel, showLive = true)
    }

    /**
     * The list is fetched on every onShow, not only on creation. This lets refreshApplyRedDot
     * reload it by calling onShow again through mikeUpWaitingPanel.
     */
    fun showApplyListPanel() {
        if (this.mode == 2) {
            GlanceApplication.getInstance().voiceRoomManager.setFullScreen()
        }
        val layout = this.contentView.findViewById<FrameLayout>(R.id.top_lay)
        val panel = CommonPanel(this.activity, layout)
        panel.setContentLayout(R.layout.panel_chat_apply_list, object : CommonPanel.PanelCallback {
            private var applyAdapter: ChatApplyListAdapter? = null

            override fun onCreateView(panelView: View, panel: CommonPanel) {
                applyAdapter = ChatApplyListAdapter(getSafeContext())
                panel.rootView.findViewById<RecyclerView>(R.id.panel_chat_apply_list).layoutManager = LinearLayoutManager(getSafeContext())
                panel.rootView.findViewById<RecyclerView>(R.id.panel_chat_apply_list).adapter = applyAdapter
            }

            override fun onShow(panel: CommonPanel) {
                // An empty or null list also clears both red dots, so stale indicators disappear
                // once the list is seen to be empty.
                RoomConnectionOps.getAskForConnectUsers(roomId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                        override fun onSuccess(resp: SocketRsp) {
                            val rsp = resp.getRsp(GlanceRoom.GetAskForConnectUsersRsp::class.java)
                            if (!rsp.viewerListList.isNullOrEmpty()) {
                                applyAdapter?.setMembers(RoomMember.newInstanceList(rsp.viewerListList))
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_chat_apply_list_empty).visibility = View.GONE
                            } else {
                                findViewById<ImageView>(R.id.voice_room_apply_list_red).visibility = View.GONE
                                findViewById<ImageView>(R.id.voice_float_apply_list_red).visibility = View.GONE
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_chat_apply_list_empty).visibility = View.VISIBLE
                            }
                        }
                    }).let { addDisposable(it) }
            }

            override fun onDismiss() {
                // Clearing the reference stops refreshApplyRedDot from re-running onShow on a
                // closed panel.
                mikeUpWaitingPanel = null
                if (mode == 2) {
                    GlanceApplication.getInstance().voiceRoomManager.setWrapContent()
                }
            }

            override fun onBackPressed(panel: CommonPanel): Boolean {
                return false
            }

        })
        panel.show()
        // The reference is stored after show(), so a refresh can only reach a panel that has been
        // displayed.
        mikeUpWaitingPanel = panel
    }

    private fun onConnected() {

    }

    fun onActivityPause() {

    }

    fun onActivityResume() {

    }

    fun refreshExtraViews() {

    }

    private fun onMemberRemoved(member: RoomMember) {

    }

    /**
     * Ignores events for other rooms, then sends an invite with an empty callback because no panel
     * is open to close.
     */
    private fun handleInviteToChat(member: RoomMember) {
        if (member.room_id != this.roomId) {
            return
        }
        this.kickMemberRequest(member.uid) {}

    }

    /**
     * Used by kickFromRoom. It closes the given panel only when showCommonRspFailMsg reports no
     * failure.
     */
    private class PanelDismissObserver(panel: CommonPanel?) : SocketCommonObserver<SocketRsp>() {
        private var closePanel: CommonPanel? = null
        override fun onSuccess(rsp: SocketRsp) {
            if (!rsp.showCommonRspFailMsg() && closePanel != null) {
                closePanel!!.dismiss()
            }
        }

        init {
            closePanel = panel
        }
    }

    /**
     * Maps an ActionSheet row index to its listener, calling onClick with a null view. Rows with
     * no entry do nothing.
     */
    private class ClickMapDispatcher(private val actions: Map<Int, View.OnClickListener>) :
        ActionSheetListener {
        override fun onItemClick(sheet: Any?, position: Int) {
            actions[position]?.onClick(null)
        }
    }

    /**
     * Order matters. currentRoom is cleared and local audio stopped before leaving, and leaveRoom
     * then calls stopTrtc again; that is harmless because stopTrtc ignores any Throwable.
     */
    private fun resetAfterRoomEnd() {
        currentRoom = null
        switchToAudienceRole()
        this.mTRTCCloud.exitRoom()
        this.leaveRoom()

        // The notification goes only to non-owners and is started with this.activity after
        // leaveRoom has already run.
        if (!this.room.isMine) {
            CommonDialogActivity.startNotifyDialog(this.activity, "本场live已经结束，去看看其他频道吧～", "")
        }
    }

    /**
     * Tapping the channel name opens that channel's detail screen with the current room's channel
     * id.
     */
    private fun updateRoomTitle() {
        this.contentView.findViewById<TextView>(R.id.room_title).text = room.title
        val channelTitle = this.contentView.findViewById<TextView>(R.id.room_channel_title)
        channelTitle.text = room.channel.name
        this.contentView.findViewById<TextView>(R.id.room_channel_title).setOnClickListener {
            ChannelDetailActivity.start(room.channel.id, activity)
        }
    }

    /**
     * Each listener's key is titles.size - 1 taken right after its title is added, so the key
     * always equals that title's row index. For example, an owner gets edit title at 0 and close
     * room at 1.
     */
    private fun showMoreMenu() {
        val titles = ArrayList<String>()
        val actions = HashMap<Int, View.OnClickListener>()

        if (room.isMine) {
            titles.add(getResString(R.string.edit_room_title))
            actions[titles.size - 1] = View.OnClickListener {
                this.showEditTitleDialog()
            }
            titles.add(getResString(R.string.close_room))
            actions[titles.size - 1] = View.OnClickListener {
                this.showQuitDialog()
            }

        } else {
            titles.add(getResString(R.string.quit2))
            actions[titles.size - 1] = View.OnClickListener {
                // A non-owner on the mike is asked to confirm. A plain listener quits without a
                // dialog.
                if (room.isMeInChatList) {
                    showQuitDialog()
                } else {
                    leaveRoomRequest()
                }
            }

            titles.add(getResString(R.string.report))
            actions[titles.size - 1] = View.OnClickListener {
                ReportHelper(activity).showReportMenu(this.roomId, ReportHelper.getTypeBlock())
            }
        }
        val dialog = ActionSheet(
            null, null, getResString(R.string.cancel),
            titles.toTypedArray(), null, this.activity, ActionSheet.ActionSheetStyle.ActionSheet,
            ClickMapDispatcher(actions))
        dialog.show()
    }

    /**
     * Full-screen mode shows an in-activity dialog whose OK calls endRoomByOwner. Floating mode
     * has no activity to host a dialog, so it starts CommonDialogActivity instead. Non-owners see
     * the "now living" texts and a quit button in both cases.
     */
    private fun showQuitDialog() {
        if (mode == 1) {
            val context = activity
            val dlg = FcCommonDlg(context)
            val commonDialogCallback = object : FcCommonDlg.DialogCallback2 {

                override fun onShow(dialog: Dialog?) {

                }

                override fun onAttach(dialog: Dialog?) {
                    if (dialog != null) {
                        // The cancel id comes from another module's R class, com.veltetro.flash.R,
                        // and the lookup result is null-checked.
                        val button = dialog.findViewById<View>(com.veltetro.flash.R.id.cancel)
                        button?.setOnClickListener { dialog.dismiss() }
                    }
                    if (!room.isMine) {
                        dialog?.findViewById<TextView>(R.id.quit_title)?.setText(activity.getString(R.string.now_is_living))
                        dialog?.findViewById<TextView>(R.id.quit_desc)?.setText(getResString(R.string.now_is_living_desc))
                        dialog?.findViewById<TextView>(R.id.ok)?.setText(getResString(R.string.quit_live))
                    }
                    if (dialog != null) {
                        val ok = dialog.findViewById<View>(R.id.ok)
                        ok?.setOnClickListener {
                            this@VoiceRoomView.endRoomByOwner(dialog)
                        }
                    }
                }
            }
            dlg.setContentViewWithCallback(R.layout.dlg_cofirm_quit_live, commonDialogCallback)
            dlg.show()
        } else {
            // In this branch the title is now_is_living for owners and non-owners alike; only the
            // description and button text change.
            var title = getSafeContext().getString(R.string.now_is_living)
            var desc = getSafeContext().getString(R.string.living_confirm_quit)
            var okText = getSafeContext().getString(R.string.stop_living)
            if (!room.isMine) {
                title = getSafeContext().getString(R.string.now_is_living)
                desc = getSafeContext().getString(R.string.now_is_living_desc)
                okText = getSafeContext().getString(R.string.quit_live)
            }
            CommonDialogActivity.startQuitDialog(getSafeContext(), desc, okText, title)
        }
    }

    /**
     * Unlike endOrLeaveRoom, the owner leaves only after the server confirms with code 0. A
     * non-zero code shows the server message and a transport failure shows operate_failure; in
     * both cases the dialog stays open. Non-owners fall through to leaveRoomRequest.
     */
    fun endRoomByOwner(dialog: Dialog?) {
        if (this.room.isMine) {
            RoomConnectionOps.endRoom(this.roomId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                    override fun onSuccess(rsp: SocketRsp) {
                        val roomRsp = rsp.getRsp(GlanceRoom.EndRoomRsp::class.java) as GlanceRoom.EndRoomRsp
                        if (roomRsp.code == 0) {
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                            leaveRoom()
                        } else {
                            ToastUtils.show((rsp.getRsp(GlanceRoom.EndRoomRsp::class.java) as GlanceRoom.EndRoomRsp).msg)
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                    }

                    override fun onFailure(msg: String?) {
                        super.onFailure(msg)
                        ToastUtils.showRes(R.string.operate_failure)
                    }
                }).let { this.addDisposable(it) }
        } else {
            this.leaveRoomRequest()
        }
    }

    /**
     * The room is stored here first, before TRTC is entered, so events arriving meanwhile pass the
     * hasRoom guard. TRTC's userId is the app's ucode as text, its roomId is room_key, and userSig
     * and the role come from the server's Room. Scene 3 is passed to enterRoom as given.
     */
    fun joinTrtcRoom(room: Room) {
        this.room = room
        currentRoom = this.room
        roomId = room.id
        val params = TRTCCloudDef.TRTCParams()
        params.sdkAppId = TRTC_SDK_APP_ID
        params.userId = GlanceApplication.getInstance().ucode.toString()
        params.roomId = this.room.room_key
        Logger.log("fuck", "joinVoiceRoom:roomkey=" + this.room.room_key)
        params.userSig = this.room.userSig
        currRole = this.room.myRoomRole
        params.role = currRole
        mTRTCCloud.enterRoom(params, 3)
        mTRTCCloud.stopLocalPreview()
        mTRTCCloud.enableAudioVolumeEvaluation(300)
        // The master and members already on the mike (isMeTakenIn) start unmuted with local audio
        // on. Everyone else has local audio stopped.
        if (!this.room.isMeMaster) {
            if (!this.room.isMeTakenIn) {
                mTRTCCloud.stopLocalAudio()
            } else {
                audioMuted = false
                mTRTCCloud.startLocalAudio()
            }
        } else {
            audioMuted = false
            mTRTCCloud.startLocalAudio()
        }
        // Runs last so the layout for the current mode reflects the room that was just stored.
        refreshLayoutForMode()
    }

    /**
     * Selects the join path. A share link joins through joinRoom by channel id. The channel owner
     * first sees the title dialog, which then calls sendJoinRoomRequest or leaves. Anyone else
     * sends createOrJoinRoom at once with an empty title.
     */
    fun enterVoiceRoom(voiceChannelId: Long, ownerUid: Long, title: String?, fromShare: Boolean) {
        mode = 1
        this.voiceChannelId = voiceChannelId
        this.ownerUid = ownerUid
        if (fromShare) {
            joinRoomFromShare()
        } else if (GlanceApplication.getInstance().isCurrentUid(ownerUid)) {
            showEditTitleDialog(title)
        } else {
            sendJoinRoomRequest()
        }
    }

    /**
     * For a Room the caller already has. joinTrtcRoom assigns room and roomId again, so its
     * assignments are the ones that stay.
     */
    fun openRoom(room: Room) {
        mode = 1
        this.room = room
        roomId = room.id
        ownerUid = room.master!!.uid
        joinTrtcRoom(room)
    }

    /**
     * Besides the title and voiceChannelId, three fixed zero values are passed. Only a response
     * with messageType 2001 is parsed as CreateOrJoinRoomRsp. Every other outcome, including a
     * transport failure, ends in leaveRoom, so a failed join never leaves an empty room view open.
     */
    fun sendJoinRoomRequest(title: String? = "") {
        RoomConnectionOps.createOrJoinRoom(title, voiceChannelId, 0, 0L, 0L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                override fun onSuccess(resp: SocketRsp) {
                    if (resp.message.messageType == 2001) {
                        val joinRsp = resp.getRsp(GlanceRoom.CreateOrJoinRoomRsp::class.java)
                        Logger.log("joinActivity", "joinRsp=" + joinRsp.toString() + ",code=" + joinRsp.code)
                        if (joinRsp.code == 0) {
                            room = Room.newInstance(joinRsp.room)
                            roomId = room.id
                            joinTrtcRoom(room)
                        } else {
                            // The server message is toasted only when non-empty; leaveRoom runs
                            // either way.
                            if (!TextUtils.isEmpty(joinRsp.msg)) {
                                ToastUtils.show(joinRsp.msg)
                            }
                            leaveRoom()
                        }
                    } else if (resp.showCommonRspFailMsg()) {
                        leaveRoom()
                    } else {
                        leaveRoom()
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                    Logger.log("joinActivity", "onEnd")
                }

                override fun onFailure(msg: String?) {
                    super.onFailure(msg)
                    leaveRoom()
                }
            }).let { addDisposable(it) }
    }

    /**
     * Same flow as sendJoinRoomRequest, but it calls joinRoom with the channel id and expects
     * messageType 2038 with a JoinRoomRsp.
     */
    fun joinRoomFromShare() {
        RoomConnectionOps.joinRoom(voiceChannelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                override fun onSuccess(resp: SocketRsp) {
                    if (resp.message.messageType == 2038) {
                        val joinRsp = resp.getRsp(GlanceRoom.JoinRoomRsp::class.java)
                        Logger.log("joinActivity", "joinVoiceChannelFromShare=" + joinRsp.toString() + ",code=" + joinRsp.code)
                        if (joinRsp.code == 0) {
                            room = Room.newInstance(joinRsp.room)
                            roomId = room.id
                            joinTrtcRoom(room)
                        } else {
                            if (!TextUtils.isEmpty(joinRsp.msg)) {
                                ToastUtils.show(joinRsp.msg)
                            }
                            leaveRoom()
                        }
                    } else if (resp.showCommonRspFailMsg()) {
                        leaveRoom()
                    } else {
                        leaveRoom()
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                    Logger.log("joinActivity", "onEnd")
                }

                override fun onFailure(msg: String?) {
                    super.onFailure(msg)
                    leaveRoom()
                }
            }).let { addDisposable(it) }
    }

    /**
     * Central handler for server room events, run on the main thread. Events are dropped until a
     * room is stored and when they belong to another room. The sequence number is recorded before
     * dispatch on opt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(payload: RoomPayload) {
        if (!hasRoom()) return
        if (payload.roomId != this.roomId) {
            return
        }
        this.room.payloadSeq = payload.seq

        when (payload.opt) {
            // Each packed member first replaces its copy in the room's member list and in both
            // adapters. The subOpt then decides how it moves between the audience and the mike.
            RoomPayload.OptType.MEMBER_UPDATE -> {
                payload.payloadsList.forEach {
                    val member = RoomMember.newInstance(SocketPacket.unpackMessage(GlanceObject.RoomMember::class.java, it))
                    Logger.log("socket", "MEMBER_UPDATE=" + member)
                    this.room.updateMemberInMemberList(member)
                    voiceRoomMemberGridAdapter.updateMember(member)
                    voiceRoomMikeMemberGridAdapter.updateUser(member)
                    // === on enum constants compares the single instances, so it gives the same
                    // result as ==.
                    if (payload.subOpt === RoomPayload.SubOptType.MEMBER_IN_ROOM_UPDATE) {
                        // Members in the room go to the mike list if in chat, otherwise to the
                        // audience. A member who left is removed from both lists and both
                        // adapters.
                        if (member.isInRoom) {
                            if (member.isInChat) {
                                this.room.add2MikeMember(member)
                                voiceRoomMikeMemberGridAdapter.upsertUser(member)
                            } else {
                                this.room.add2AudienceMember(member)
                                voiceRoomMemberGridAdapter.addOrUpdateMember(member)
                                refreshAudienceCount()
                            }
                        } else {
                            this.room.removeFromMikeMember(member)
                            voiceRoomMikeMemberGridAdapter.removeUser(member)
                            this.room.removeFromAudienceMember(member)
                            voiceRoomMemberGridAdapter.removeMember(member)
                            refreshAudienceCount()
                        }
                        // The floating card's avatars and count are refreshed even in full-screen
                        // mode, so they are current when the view is floated.
                        contentView.findViewById<PileLayout>(R.id.float_member_list).setAvatarUrls(room.twoMemberHeads)
                        contentView.findViewById<TextView>(R.id.float_member_count_text).setText("" + room.memberCount)
                    } else if (payload.subOpt === RoomPayload.SubOptType.MEMBER_CONNECT_STATUS_UPDATE) {
                        // An application only alerts users with manager permission, through a
                        // popup and both red dots, and any open apply list is reloaded.
                        if (member.hasSendChatApply()) {
                            if (this.room.hasMangerPermission()) {
                                showApplyChatNotify(member)
                                this.findViewById<ImageView>(R.id.voice_room_apply_list_red).visibility = View.VISIBLE
                                this.findViewById<ImageView>(R.id.voice_float_apply_list_red).visibility = View.VISIBLE
                                refreshApplyRedDot()
                            }
                        } else if (member.isInChat) {
                            // audience member moved onto the mic
                            this.room.removeFromAudienceMember(member)
                            this.room.add2MikeMember(member)

                            voiceRoomMemberGridAdapter.removeMember(member)
                            refreshAudienceCount()
                            voiceRoomMikeMemberGridAdapter.upsertUser(member)
                            // Only the current user's own move changes the TRTC role; other
                            // members' moves just update the grids.
                            if (member.isMe) {
                                switchToSpeakerRole()
                            }

                        } else if (member.canSendChatApply()) {
                            // member left the mic
                            voiceRoomMikeMemberGridAdapter.removeUser(member)
                            voiceRoomMemberGridAdapter.addOrUpdateMember(member)
                            this.room.removeFromMikeMember(member)
                            this.room.add2AudienceMember(member)
                            refreshAudienceCount()
                            if (member.isMe) {
                                switchToAudienceRole()
                            }
                            refreshApplyRedDot()
                        } else if (member.managerAgreeChatApply()) {
                            refreshApplyRedDot()
                        }
                    } else if (payload.subOpt === RoomPayload.SubOptType.MEMBER_MIC_STATUS_UPDATE) {
                        // Follows a server-side mute change for the current user. Example: the
                        // server reports muted while audioMuted is false, so toggleLocalMute mutes
                        // TRTC and sets the flag to true; the next step stores the same value.
                        if (member.isMe && (audioMuted != member.isMikeMuted)) {
                            toggleLocalMute()
                        }
                    }
                    // Runs for every subOpt, so the current user's flag and toolbar always end up
                    // matching the server's isMikeMuted.
                    if (member.isMe) {
                        audioMuted = member.isMikeMuted
                        refreshBottomToolbar()
                    }

                }
            }
            RoomPayload.OptType.ADMIN_OPERATION -> {
                for (curr in payload.payloadsList) {
                    val aop: GlanceObject.AdminOperation =
                        SocketPacket.unpackMessage<GlanceObject.AdminOperation>(GlanceObject.AdminOperation::class.java, curr)
                    // admin operation types arrive as plain ints
                    when (aop.getType()) {
                        1 -> {
                            // The invite popup is shown only if the admin is found in the member
                            // list. Otherwise the invite is dropped without notice.
                            // Any open "apply sent" popup is closed when the invite arrives, so
                            // the two popups do not stack.
                            sendNotifyWindow?.dismiss()
                            val room_member = room.getMemberFromMemberList(aop.getAdminUid())
                            if (room_member != null) {
                                this.showInviteNotify(room_member, true)
                            }
                        }
                        // The current user's connection was cleared, so the status goes back to 0
                        // and the toolbar shows the apply state again.
                        2 -> {
                            if (GlanceApplication.getInstance().isCurrentUid(aop.getUid())) {
                                room.me.connect_status = 0
                                refreshBottomToolbar()
                            }
                        }
                        // Like type 1 but with fromAdmin false, so rejecting this invite sends
                        // refuseAdminInvite instead of refuseConnect.
                        3 -> {
                            val room_member = room.getMemberFromMemberList(aop.getAdminUid())
                            if (room_member != null) {
                                this.showInviteNotify(room_member, false)
                            }
                        }
                        // Types 4, 5 and 6 only toast, and only when aop's uid is the current
                        // user.
                        4 -> {
                            if (GlanceApplication.getInstance().isCurrentUid(aop.getUid())) {
                                ToastUtils.show(this.getResString(R.string.close_connect_by_admin))
                            }
                        }
                        5 -> {
                            if (GlanceApplication.getInstance().isCurrentUid(aop.getUid())) {
                                ToastUtils.show(this.getResString(R.string.open_mike_by_admin))
                            }
                        }
                        6 -> {
                            if (GlanceApplication.getInstance().isCurrentUid(aop.getUid())) {
                                ToastUtils.show(this.getResString(R.string.close_mike_by_admin))
                            }
                        }
                        // Kick. The current user leaves and sees a notice. Any other member is
                        // removed from both lists and both adapters.
                        7 -> {
                            if (GlanceApplication.getInstance().isCurrentUid(aop.getUid())) {
                                // currentRoom is cleared and status set to 0 before
                                // destroyRoomView. This way isInRoom() already reports false
                                // while the notify dialog is starting.
                                currentRoom = null
                                room.status = 0
                                leaveRoom()
                                // The notice body is aop.msg when it is non-empty, otherwise a
                                // fixed fallback text.
                                CommonDialogActivity.startNotifyDialog(this.activity, "你已被请出房间", if (aop.msg == null || aop.msg.length == 0) "无法收听对方频道" else aop.msg)
                                // Returning skips the remaining payloads and the final currentRoom
                                // assignment, so currentRoom stays null after a kick.
                                return
                            }

                            val memberI = room.getMemberFromMemberList(aop.getUid())
                            if (memberI != null) {
                                this.room.removeFromAudienceMember(memberI)
                                this.room.removeFromMikeMember(memberI)
                                voiceRoomMemberGridAdapter.removeMember(memberI)
                                voiceRoomMikeMemberGridAdapter.removeUser(memberI)
                            }

                        }
                        else -> {
                        }
                    }
                }

            }
            // Status and title updates each read only the first payload. Any other subOpt replaces
            // the whole Room with a fresh object, which has to get the sequence number again.
            RoomPayload.OptType.ROOM_UPDATE -> {
                if (payload.subOpt == RoomPayload.SubOptType.ROOM_STATUS_UPDATE) {
                    val roomStatusObj = SocketPacket.unpackMessage<GlanceObject.IntObj>(GlanceObject.IntObj::class.java, payload.getPayloads(0))
                    room.status = roomStatusObj.value
                    // When the new status means over, the room is torn down. isInRoom() then
                    // reports false even though currentRoom is reassigned below, because that
                    // room's isOver is true.
                    if (room.isOver) {
                        resetAfterRoomEnd()
                    }
                } else if (payload.subOpt == RoomPayload.SubOptType.ROOM_TITLE_UPDATE) {
                    val roomTitleObj = SocketPacket.unpackMessage<GlanceObject.StringObj>(GlanceObject.StringObj::class.java, payload.getPayloads(0))
                    val roomTitle = roomTitleObj.value
                    room.title = roomTitle
                    updateRoomTitle()
                } else {
                    val roomObj = SocketPacket.unpackMessage<GlanceObject.Room>(GlanceObject.Room::class.java, payload.getPayloads(0))
                    // roomId is not reassigned here; it keeps the value from the join.
                    room = Room.newInstance(roomObj)
                    room.payloadSeq = payload.seq
                    refreshLayoutForMode()
                }
            }
            RoomPayload.OptType.USER_OPERATION -> {
                for (curr in payload.payloadsList) {
                    val uop: GlanceObject.UserOperation =
                        SocketPacket.unpackMessage<GlanceObject.UserOperation>(GlanceObject.UserOperation::class.java, curr)
                    // type 1: the member refused the connect invite sent by this user
                    if (uop.getType() != 1 || !GlanceApplication.getInstance().isCurrentUid(uop.getAdminUid())) {
                        // Skips all other operation types, and any refusal not aimed at an invite
                        // the current user sent.
                        continue
                    }
                    // The toast names the refusing member only if that member is in the local
                    // list.
                    val room_member = room.getMemberFromMemberList(uop.getUid())
                    if (room_member != null) {
                        ToastUtils.show(this.getFormattedString(R.string.xxx_refuse_chat_connect_invite, room_member.nick_name))
                    }
                }
            }
            else -> {
            }
        }
        // Reached after every opt except the kick-self return. It publishes the possibly replaced
        // Room object to getCurrentRoom().
        currentRoom = this.room
    }

    /**
     * Managers only. It reloads an open apply-list panel by running its onShow again, and does
     * nothing when no panel is open.
     */
    fun refreshApplyRedDot() {
        if (!this.room.hasMangerPermission()) {
            return
        }
        mikeUpWaitingPanel?.let { it.contentCustom.onShow(it) }
    }

    /**
     * The manager-side popup for a new application. OK approves it through inviteToMike. Cancel
     * dismisses the popup and calls onMemberRemoved; no refusal is sent to the server.
     */
    fun showApplyChatNotify(member: RoomMember) {
        if (mode == 2) {
            GlanceApplication.getInstance().voiceRoomManager.setFullScreen()
        }
        val view = LayoutInflater.from(this.activity).inflate(R.layout.notify_apply_chat, null)
        PictureService.displayImageSized(member.avatar_url, view.findViewById<FCImageView>(R.id.notify_icon),
            me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(40f), me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(40f)
        )
        view.findViewById<TextView>(R.id.notify_title).text = member.nick_name
        view.findViewById<TextView>(R.id.notify_desc).text = this.getResString(R.string.apply_connect)
        val namespace = this.contentView.findViewById<FrameLayout>(R.id.top_lay)
        val popup =
            this.activity.showNotifyPopup(namespace, view, StatusBarUtils.getStatusBarHeight(this.activity), 0, true, 3000)
        popup.setOnDismissListener {
            if (mode == 2) {
                GlanceApplication.getInstance().voiceRoomManager.setWrapContent()
            }
        }
        view.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            popup.dismiss()
            this.inviteToMike(member)
        }
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            popup.dismiss()
            this.onMemberRemoved(member)
        }
    }

    /**
     * Resolved through the attached activity, so activity must be set even in floating mode.
     */
    fun getResString(id: Int): String {
        return this.activity.getString(id)
    }

    fun getFormattedString(id: Int, vararg formatArgs: Any?): String {
        return this.activity.getString(id, *formatArgs)
    }

    /**
     * Used by inviteToMike; it shows the server's message for every reply.
     */
    private class VoiceRoomCommonObserver : SocketCommonObserver<SocketRsp>() {
        override fun onSuccess(rsp: SocketRsp) {
            rsp.showCommonRspMsg()
        }
    }

    /**
     * An empty audience hides the count badge and the grid and shows the empty layout with its
     * share button. Otherwise the badge shows the adapter's item count formatted into
     * audience_xxx.
     */
    fun refreshAudienceCount() {
        if (voiceRoomMemberGridAdapter.isEmpty()) {
            this.contentView.findViewById<TextView>(R.id.audience_count).visibility = View.GONE
            this.contentView.findViewById<LinearLayout>(R.id.room_member_list_empty_lay).visibility = View.VISIBLE
            this.contentView.findViewById<RecyclerView>(R.id.room_member_list).visibility = View.GONE
        } else {
            this.contentView.findViewById<TextView>(R.id.audience_count).visibility = View.VISIBLE
            this.contentView.findViewById<TextView>(R.id.audience_count).text = getFormattedString(R.string.audience_xxx, voiceRoomMemberGridAdapter.itemCount)
            this.contentView.findViewById<LinearLayout>(R.id.room_member_list_empty_lay).visibility = View.GONE
            this.contentView.findViewById<RecyclerView>(R.id.room_member_list).visibility = View.VISIBLE
        }

    }

    /**
     * Positive height means shown, anything else hidden. Example: shows at 0 ms, 300 ms and 600 ms
     * log at 0 and 600 only, since 300 is within 500 ms of the last logged show.
     */
    override fun onKeyboardChanged(height: Int, orientation: Int) {
        Logger.log("live", "onKeyboardHeightChanged")
        if (height > 0) {
            if (System.currentTimeMillis() - lastKeyboardShowTime > keyboardEventIntervalMs) {
                Logger.log("live", "keyboard show")
                lastKeyboardShowTime = System.currentTimeMillis()
            }
        } else {
            if (System.currentTimeMillis() - lastKeyboardHideTime > keyboardEventIntervalMs) {
                Logger.log("live", "keyboard hide")
                lastKeyboardHideTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * On success the local status becomes 2, the value hasSendChatApply keys the "apply sent"
     * toolbar state on. The toolbar is rebuilt and the sent popup shown; a failure only shows the
     * server's message.
     */
    private fun requestMikeConnect() {
        RoomConnectionOps.askForConnect(roomId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                override fun onSuccess(resp: SocketRsp) {
                    if (!resp.showCommonRspFailMsg()) {
                        room.me.connect_status = 2
                        refreshBottomToolbar()
                        showApplySentNotify()
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                }
            }).let { addDisposable(it) }
    }

    /**
     * Only users with manager permission act on the event. handleInviteToChat then ignores it
     * unless the member's room_id matches roomId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: InviteToChatEvent) {
        Logger.log("event ApplyConnetEvent")
        if (this.room.hasMangerPermission()) {
            handleInviteToChat(event.roomMember)
        }
    }

    /**
     * Opens a user card on request unless the room is over; a room must already be stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ShowUserPanel) {
        Logger.log("event ApplyConnetEvent")
        if (this.room.isOver) {
            return
        }
        showUserInfoPanel(event.uid)
    }

    /**
     * Only state 1 counts, and only once a room is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ConnectState) {
        Logger.log("event ConnectState")
        if (event.state == 1 && hasRoom()) {
            this.onConnected()
        }
    }

    /**
     * Closes the given dialog on click, if there is one.
     */
    class DialogDismissClickListener(val dialog: Dialog?) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog?.dismiss()
        }
    }

    /**
     * Same result handling as the callback in enterAfterPermissionCheck: on grant it floats the
     * room and finishes the given activity.
     */
    inner class FloatPermissionResult(val activity: LiveVoiceRoomActivity) : OnPermissionResult {
        override fun permissionResult(granted: Boolean) {
            if (granted) {
                minimizeToFloat()
                activity.finish()
            }
        }
    }

    /**
     * Closes the panel on any successful delivery, without checking the response code.
     */
    class DismissPanelObserver(val panel: CommonPanel?) : SocketCommonObserver<SocketRsp>() {
        override fun onSuccess(rsp: SocketRsp?) {
            panel?.dismiss()
        }
    }

    /**
     * A function object that does nothing, usable wherever a () -> Unit is required.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() {
        }
    }

    /**
     * Builds the user card for userId. onCreateView picks the buttons from the viewer's role and
     * the member's state, then loads the profile; the nested listeners carry the actions.
     */
    inner class UserInfoPanelListener(val userId: Long) : CommonPanel.PanelCallback {
        private val uid: Long = userId

        /**
         * Bound to the multi-button "invite connect" action. kickMemberRequest sends
         * adminInviteConnect and closes the panel on code 0.
         */
        private inner class PanelDismissClickListener(private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(view: View?) {
                kickMemberRequest(uid) { panel.dismiss() }
            }
        }

        /**
         * Opens the report menu for this uid with type 0.
         */
        private inner class PanelShowClickListener() : View.OnClickListener {
            override fun onClick(view: View?) {
                ReportHelper(activity).showReportMenu(uid, 0)
            }
        }

        /**
         * The panel is dismissed before the profile screen starts, using getSafeContext so it also
         * works from floating mode.
         */
        private inner class OpenProfileClickListener(private val panel: CommonPanel) : View.OnClickListener {

            override fun onClick(view: View?) {
                panel.dismiss()
                UserProfileActivity.start(uid, getSafeContext())
            }
        }

        /**
         * Listed as cancel_manage in showMoreMenu; it sends setAdmin with 0 for this uid.
         */
        private inner class PanelMuteClickListener() : View.OnClickListener {
            override fun onClick(view: View?) {
                setMemberAdminMike(uid, false)
            }
        }

        /**
         * Listed as set_manager in showMoreMenu; it sends setAdmin with 1.
         */
        private inner class PanelUnmuteClickListener() : View.OnClickListener {
            override fun onClick(view: View?) {
                setMemberAdminMike(uid, true)
            }
        }


        /**
         * Bound to the multi-button chat action when the member is on the mike. removeFromMike
         * picks the self or admin path from the uid.
         */
        private inner class PanelReloadClickListener(private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(view: View?) {
                removeFromMike(uid, panel)
            }
        }

        /**
         * This takes the member off the mike, the same as PanelReloadClickListener.
         */
        private inner class PanelRefreshClickListener(private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(view: View?) {
                removeFromMike(uid, panel)
            }
        }

        /**
         * Kicks the member with the default type 0 and lets PanelDismissObserver close the panel.
         */
        private inner class PanelSwitchClickListener(private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(view: View?) {
                kickFromRoom(uid, closePanel = panel)
            }
        }

        /**
         * Bound to the mike button on the manager card. It flips the member between open and
         * muted.
         */
        private inner class MemberKickClickListener(private val member: RoomMember, private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The mike button is refreshed only through closePanel, after the status call.
                setMemberMicStatus(uid, member, closePanel = {
                    updateMikeButton(member, panel)
                })
            }
        }

        /**
         * Opens the manage/report sheet for this member and closes the card at the same time.
         */
        private inner class MemberRemoveClickListener(private val member: RoomMember, private val panel: CommonPanel) : View.OnClickListener {
            override fun onClick(v: View?) {
                showMoreMenu(member)
                panel.dismiss()
            }
        }

        /**
         * Fills the card once the user detail arrives, ignoring non-zero codes. Follow buttons are
         * wired only for other users, and both call toggleFollow and then redraw through
         * updateFollowButton.
         */
        inner class UserInfoLoadObserver(private val panelView: View, private val panel: CommonPanel) : ResponseObserver<CommonRsp<CommonLoginData>>() {

            override fun onSuccess(resp: CommonRsp<CommonLoginData>) {
                if (resp.code == 0) {
                    var userInfo: User = User(resp.data.getUser())
                    panelView.findViewById<TextView>(R.id.panel_user_info_user_name).text = userInfo.nick_name
                    PictureService.displayImageSized(userInfo.avatar_url,
                            panelView.findViewById<FCImageView>(R.id.panel_user_info_user_head),
                            ScreenUtils.dp2px(76f),
                            ScreenUtils.dp2px(76f)
                    )
                    // Constellation and gender text are joined with no separator, then a space and
                    // the location from inWhere().
                    panelView.findViewById<TextView>(R.id.panel_user_info_sex_age_area).text = "${userInfo.constellation}${userInfo.genderStu} ${userInfo.inWhere()}"
                    panelView.findViewById<TextView>(R.id.panel_user_info_fan_count).text = getFormattedString(R.string.fan_xxx, CommonUtils.formatCount(userInfo.follower_count))
                    if (TextUtils.isEmpty(userInfo.selfIntro)) {
                        panelView.findViewById<TextView>(R.id.panel_user_info_fan_signature).text = getResString(R.string.signature_default)
                    } else {
                        panelView.findViewById<TextView>(R.id.panel_user_info_fan_signature).text = userInfo.selfIntro
                    }
                    if (!userInfo.isSelf) {
                        updateFollowButton(userInfo, panel)
                        panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setOnClickListener {
                            toggleFollow(userInfo, callback = {
                                updateFollowButton(userInfo, panel)
                            })
                        }
                        panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_follow).setOnClickListener {
                            toggleFollow(userInfo, callback = {
                                updateFollowButton(userInfo, panel)
                            })
                        }
                    }
                }
            }

        }

        /**
         * Same row-index dispatch as ClickMapDispatcher, for the sheet built in this listener's
         * showMoreMenu.
         */
        protected inner class ClickMapItemDispatcher(private val actions:HashMap<Int,View.OnClickListener>):ActionSheetListener{
            override fun onItemClick(`object`: Any?, which: Int) {
                actions[which]?.onClick(null)
            }
        }

        /**
         * The followed state uses a f6f6fa background, b3 text and "followed" labels. Otherwise
         * the button is c_8266F4 with white text and "follow" labels. The single and multi buttons
         * are both updated so either layout stays current.
         */
        fun updateFollowButton(user: User, panel: CommonPanel) {
            if (user.isBuddyOfMe) {
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).background = CommonUtils.createRoundedDrawable(
                    R.color.color_f6f6fa,
                    ScreenUtils.dp2px(28f)
                )
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setTextColor(
                    BaseApplication.getColorById(
                        R.color.b3
                    )
                )
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setText(
                    getResString(R.string.followed))
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setIconRes(R.drawable.ic_voice_room_info_card_single_followed)
                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_follow_text).text =
                    getResString(R.string.followed)
                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_follow_img)
                    .setImageResource(R.drawable.ic_voice_room_info_card_followed)
            } else {
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).background = CommonUtils.createRoundedDrawable(
                    R.color.c_8266F4,
                    ScreenUtils.dp2px(28f)
                )
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setTextColor(
                    BaseApplication.getColorById(
                        R.color.white
                    )
                )
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setText(
                    getResString(R.string.follow))
                panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setIconRes(R.drawable.ic_voice_room_info_card_single_follow)
                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_follow_text).text =
                    getResString(R.string.follow)
                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_follow_img)
                    .setImageResource(R.drawable.ic_voice_room_info_card_follow)
            }
        }

        /**
         * The label names the action, not the state: a muted member shows open_mike, an unmuted
         * one close_mike.
         */
        fun updateMikeButton(it: RoomMember, panel: CommonPanel) {
            if (it.isMikeMuted) {
                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_mike_text).text =
                    getResString(R.string.open_mike)
                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_mike_img)
                    .setImageResource(R.drawable.ic_voice_room_info_card_mike_open)

            } else {
                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_mike_text).text =
                    getResString(R.string.close_mike)
                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_mike_img)
                    .setImageResource(R.drawable.ic_voice_room_info_card_mike_closed)

            }
        }

        /**
         * Manager entries appear only when the viewer is the master and the target is on the mike.
         * Report is always the last row, and row keys follow the same size - 1 rule as the room
         * menu.
         */
        fun showMoreMenu(roomMember: RoomMember) {
            val items = ArrayList<String>()
            val clickMap = HashMap<Int, View.OnClickListener>()
            if (room.isMeMaster && room.isUserInChatList(userId)) {
                if (room.isUserManager(userId)) {
                    items += getResString(R.string.cancel_manage)
                    clickMap[items.size - 1] = PanelMuteClickListener()
                } else {
                    items += getResString(R.string.set_manager)
                    clickMap[items.size - 1] = PanelUnmuteClickListener()
                }
            }
            items += getResString(R.string.report)
            clickMap[items.size - 1] = PanelShowClickListener()
            ActionSheet(null, null, getResString(R.string.cancel), items.toTypedArray(), null, activity, ActionSheet.ActionSheetStyle.ActionSheet, ClickMapItemDispatcher(clickMap)).show()
        }

        /**
         * Button layout depends on who is viewed and who is viewing. If the member is missing from
         * the local list, the role-based setup is skipped, the layout's default visibilities stay,
         * and the profile still loads.
         */
        override fun onCreateView(panelView: View, panel: CommonPanel) {
            // Open profile click listener for head image view.
            panelView.findViewById<FCImageView>(R.id.panel_user_info_user_head).setOnClickListener(OpenProfileClickListener(panel))

            // Set up the bottom buttons by the member's role.
            room.getMemberFromMemberList(userId)?.let {
                // Viewing yourself hides the more-options icon. The master sees no action buttons;
                // a speaker gets a single cancel-chat button wired to removeFromMike, and a
                // listener gets none.
                if (it.isMe) {
                    panel.rootView.findViewById<ImageView>(R.id.panel_user_info_more_option).visibility = View.GONE
                    if (room.isMeMaster) {
                        // Hide if you are master.
                        panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.GONE
                        panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.GONE
                    } else {
                        // Case: I am not the room master.
                        panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.VISIBLE
                        panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.GONE
                        if (room.isUserInChatList(userId)) {
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).background = CommonUtils.createRoundedDrawable(
                                R.color.color_f6f6fa,
                                ScreenUtils.dp2px(28f)
                            )
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setTextColor(BaseApplication.getColorById(R.color.b1))
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setText(
                                getResString(R.string.cance_chat))
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setIconRes(R.drawable.ic_voice_room_info_card_single_chat_cancel)
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).setOnClickListener(PanelRefreshClickListener(panel))
                        } else {
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.GONE
                            panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.GONE
                        }
                    }
                } else {
                    // For other users the more-options icon opens the manage/report sheet through
                    // MemberRemoveClickListener.
                    panel.rootView.findViewById<ImageView>(R.id.panel_user_info_more_option).setOnClickListener(MemberRemoveClickListener(it, panel))
                    panel.rootView.findViewById<ImageView>(R.id.panel_user_info_more_option).visibility = View.VISIBLE
                    if (room.hasMangerPermission()) {
                        // A non-master manager viewing another manager gets only the single
                        // button, which UserInfoLoadObserver wires to follow. Everyone else with
                        // manager permission gets the multi-button row.
                        if (it.isManager && !room.isMeMaster) {
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.VISIBLE
                            panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.GONE
                        } else {
                            panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.GONE
                            panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.VISIBLE
                            // A member on the mike gets mike toggle and cancel-chat actions.
                            // Anyone else gets an invite-connect action, and the mike toggle and
                            // its spacer are hidden.
                            if (room.isUserInChatList(userId)) {
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_mike).visibility = View.VISIBLE
                                panel.rootView.findViewById<View>(R.id.panel_user_info_btn_multi_mike_blank).visibility = View.VISIBLE
                                updateMikeButton(it, panel)
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_mike).setOnClickListener(MemberKickClickListener(it, panel))
                                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_chat_text).text = getResString(R.string.cance_chat)
                                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_chat_img).setImageResource(R.drawable.ic_voice_room_info_card_chat_cancel)
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_chat).setOnClickListener(PanelReloadClickListener(panel))
                            } else {
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_mike).visibility = View.GONE
                                panel.rootView.findViewById<View>(R.id.panel_user_info_btn_multi_mike_blank).visibility = View.GONE
                                panel.rootView.findViewById<TextView>(R.id.panel_user_info_btn_multi_chat_text).text = getResString(R.string.invite_connect)
                                panel.rootView.findViewById<ImageView>(R.id.panel_user_info_btn_multi_chat_img).setImageResource(R.drawable.ic_voice_room_info_card_chat)
                                panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_chat).setOnClickListener(PanelDismissClickListener(panel))
                            }
                        }
                        // The kick action is wired in both manager branches, including the case
                        // where the multi row is hidden.
                        panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi_kick).setOnClickListener(PanelSwitchClickListener(panel))
                    } else {
                        // Viewers without manager permission see only the single button, used for
                        // follow.
                        panel.rootView.findViewById<IconTextBtn>(R.id.panel_user_info_btn_single).visibility = View.VISIBLE
                        panel.rootView.findViewById<LinearLayout>(R.id.panel_user_info_btn_multi).visibility = View.GONE
                    }
                }
            }

            // Get participant's user info, set callback and request for it.
            val _userDisposable : Disposable = GlanceApplication.getApp().apiService.getUserDetail(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(UserInfoLoadObserver(panelView, panel))

            // The subscription is handed to addDisposable rather than kept in a local variable.
            addDisposable(_userDisposable)
        }

        /**
         * Returning false leaves back-press handling to CommonPanel's default.
         */
        override fun onBackPressed(panel: CommonPanel): Boolean {
            return false
        }

        override fun onDismiss() {
        }

        /**
         * Only logs; the card's content is built in onCreateView and UserInfoLoadObserver.
         */
        override fun onShow(panel: CommonPanel) {
            Logger.log("beforeShowing")
        }
    }
}
