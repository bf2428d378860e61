package com.veltetro.flash.live

import android.os.Bundle
import android.view.ViewGroup
import com.veltetro.flash.R
import com.veltetro.flash.data.Room
import com.veltetro.flash.live.view.VideoGridContainer
import com.veltetro.flash.phone.PhoneCallActivity
import com.veltetro.glance.GlanceApplication

/**
 * The video live room, shown by LiveRoomActivity: given a room (joinRoom), it joins the room's
 * RTC channel and shows the talking members' video, the creator first.
 */
class LiveRoomFragment : RtcFragment() {

    private var room: Room? = null
    private lateinit var videoGrid: VideoGridContainer

    override fun getLayoutId(): Int = R.layout.fragment_live_room

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
    }

    override fun initViews() {
        videoGrid = VideoGridContainer(requireContext())
        (contentView as ViewGroup).addView(videoGrid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun joinRoom(room: Room) {
        this.room = room
        videoGrid.setRoom(room)
        videoGrid.updateMembers(room.getAllChatMembers())
        val ucode = GlanceApplication.getApp().ucode
        if (room.getMyRoomRole() == 1) {
            videoGrid.addMember(ucode, createRenderView(ucode, true), room.getChatMemberByUCode(ucode))
        }
        joinChannel(room.channel_key, room.id.toString(), ucode)
    }

    /**
     * The room keeps nothing open that back has to close first: the activity closes, and with it
     * the room.
     */
    fun onBackPressed(): Boolean = false

    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        videoGrid.post { videoGrid.addMember(uid, createRenderView(uid, false), room?.getChatMemberByUCode(uid)) }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        videoGrid.post { videoGrid.removeMember(uid, false) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A phone call started from the room holds the shared engine's channel now: it stays.
        if (room != null && !PhoneCallActivity.isActive()) {
            getRtcEngine().leaveChannel()
        }
        if (current === this) {
            current = null
        }
    }

    companion object {
        private var current: LiveRoomFragment? = null

        /**
         * The room to show comes later, through joinRoom.
         */
        fun newInstance(roomId: Long, action: Int, isPrivate: Boolean, ownerId: Long): LiveRoomFragment = LiveRoomFragment()

        fun getCurrentRoom(): Room? = current?.room

        fun isInLiveRoom(): Boolean = current?.room != null

        fun isLiveRoomVisible(): Boolean = current?.isResumed == true
    }
}
