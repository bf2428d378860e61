/*
 * Models one voice chat room as a Parcelable: its master, the members on mic seats
 * (member_connect_list), the viewers (member_viewer_list) and the local user (me), built from the
 * protobuf GlanceObject.Room through newInstance. Derived properties such as allRoomMember and
 * allChatMember build a new list on each read, so they never go stale but cost a copy each time.
 * All membership checks use indexOf or remove, so matching depends on RoomMember's equals, and
 * lookups by uid probe with RoomMember(uid). The update and add methods change the stored lists in
 * place.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.glance.GlanceApplication
import com.veltetro.proto.glance.GlanceObject
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, and the lint suppression silences the warning about a
 * missing CREATOR.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Room(
        var id: Long,
        var title: String = "",
        var room_key: Int = 0,
        var room_setting: RoomSetting = RoomSetting(180),
        var master: RoomMember,
        var status: Int = 0,//房间状态 5-结束
        var payloadSeq: Long = 0,
        var type: Int = 0,
        var announcement: String? = "",
        var warning_tip: List<String>? = ArrayList(),
        var scene: RoomScene,
        var member_connect_list: ArrayList<RoomMember> = ArrayList(),//连麦的人
        var member_viewer_list: ArrayList<RoomMember> = ArrayList(),//观众
        var me: RoomMember,
        var channel: VoiceChannel
) : Parcelable {


    /**
     * 获取这个房间共有多少人，包括连麦的和观众
     */
    val memberCount: Int get() {
        // Counts the master plus both lists, so a room with no other members still reports 1; 2 on
        // mic and 3 viewers give 6.
        return allRoomMember.size
    }

    val isMine: Boolean get() {
        // Compares the app's logged-in uid with the master's uid, not with me.
        return GlanceApplication.getApp().uid == master.uid
    }

    val isOver: Boolean get() {
        // Only status 5 counts as over; newInstance fills status from the proto enum's ordinal, so
        // this depends on that enum's order.
        return status == 5
    }

    val isMeTakenIn: Boolean get() {
        return isMeInChatList
    }

    val myRoomRole: Int get() {
        // Being master or holding a mic seat gives 20; every other case, viewers included, gives
        // 21.
        return if (isMeMaster || isMeInChatList) {
            20
        } else 21
    }

    /**
     * Returns the stored list itself, so callers that change it change the room.
     */
    fun getMemberListExceptMaster() = member_connect_list

    fun getAllMemberListExceptMaster() = getMemberListExceptMaster()

    fun getMeAsRoomMember(): RoomMember {
        // Builds a fresh member from the app's current user with role_type 0 rather than reusing
        // me.
        return RoomMember(
                uid = GlanceApplication.getApp().uid,
                room_id = id,
                ucode = GlanceApplication.getApp().ucode.toString(),
                role_type = 0,
                nick_name = GlanceApplication.getApp().user.nick_name,
                avatar_url = GlanceApplication.getApp().user.avatar_url,
                user = GlanceApplication.getApp().user
        )
    }

    val userSig: String get() {
        return me.user_sig
    }

    val allChatMember: ArrayList<RoomMember> get() {
        val members = ArrayList<RoomMember>()
        members.add(master)
        members.addAll(member_connect_list)
        return members
    }

    fun getAtMemberList(): ArrayList<RoomMember> {
        val members = ArrayList<RoomMember>()
        members.add(master)
        for (rm in member_connect_list) {
            // Skips the master, who is already first, and me; it also sets role_type to 1 on the
            // stored members it keeps.
            if (rm.isInRoom && rm != master && rm != me) {
                rm.role_type = 1
                members.add(rm)
            }
        }
        return members
    }

    /**@param i 最多拿几个对立性别的人 */
    fun getAtMostSexOppizeMember(i: Int = 8): ArrayList<RoomMember> {
        val members = ArrayList<RoomMember>()
        for (rm in member_connect_list) {
            // Compares each gender with the current app user's gender; once i members are
            // collected the loop keeps running but adds nothing, and i = 0 returns an empty list.
            if (rm.gender != GlanceApplication.getApp().user.gender && members.size < i) {
                members.add(rm)
            }
        }
        return members
    }


    /**
     * 这个人是否在麦位上， 正在连麦也是在聊天列表里, 包括麦主
     */
    val isMeInChatList get() = member_connect_list.indexOf(me) >= 0 || isMine

    /**
     * 这个人是否在麦位上
     */
    fun isUserInChatList(uid: Long) = member_connect_list.indexOf(RoomMember(uid)) >= 0

    val isMeMaster get() = me.role_type == 0

    fun isMeAudience() = me.role_type == 2


    fun hasMangerPermission(): Boolean {
        return me.isManager || isMine
    }

    fun isUserManager(uid: Long): Boolean {
        val rm = getMemberFromMemberList(uid)
        // An unknown uid gives false.
        return rm?.isManager ?: false
    }

    fun addMember2MemberList(roomMember: RoomMember) {

    }

    fun removeMemberFromMemberList(roomMember: RoomMember) {

    }

    fun updateMemberInMemberList(roomMember: RoomMember) {
        // Tries the mic list first, then the viewer list; a member in neither list is not added.
        val i1 = member_connect_list.indexOf(roomMember)
        if (i1 >= 0) {
            member_connect_list[i1] = roomMember
        } else {
            val i = member_viewer_list.indexOf(roomMember)
            if (i >= 0) {
                member_viewer_list[i] = roomMember
            }
        }

        // The master and me are replaced too, so later reads such as isMine and userSig see the
        // new object.
        if (roomMember.uid == master.uid) {
            master = roomMember
        }
        if (roomMember.isMe) {
            me = roomMember
        }
    }

    fun getMemberFromMemberList(uid: Long): RoomMember? {
        // Search order is mic list, then master, then viewers; the first match wins.
        val i1 = member_connect_list.indexOf(RoomMember(uid))
        if (i1 >= 0) {
            return member_connect_list[i1]
        } else if (master.uid == uid) {
            return master
        } else {
            val i = member_viewer_list.indexOf(RoomMember(uid))
            if (i >= 0) {
                return member_viewer_list[i]
            }
        }
        return null
    }



    fun getShareDesc(): String {
        return "火热直播中，快来围观吧！"
    }

    fun getShareTitle(): String {
        return getShareNick() + "的频道"
    }


    fun getShareNick(): String {
        return master?.let {
            var title: String = ""
            it.user?.let {
                // Adds one of two suffixes by the master user's gender; with no user the nick is
                // used alone.
                title = if (it.isMale()) {
                    "大神"
                } else {
                    "宝宝"
                }
            }
            it.nick_name + title
        } ?: kotlin.run {
            ""
        }
    }

    val twoMemberHeads: ArrayList<String> get() {
        // Gives at most two URLs: the master's, then the first mic member's, or else the first
        // viewer's; a null URL becomes "".
        val heads = ArrayList<String>()
        heads.add(master.avatar_url ?: "")
        if (member_connect_list.isNotEmpty()) {
            heads.add(member_connect_list[0].avatar_url ?: "")
        } else if (member_viewer_list.isNotEmpty()) {
            heads.add(member_viewer_list[0].avatar_url ?: "")
        }
        return heads
    }

    val allRoomMember: ArrayList<RoomMember> get() {
        // Order is master, mic members, viewers; duplicates are not removed.
        val members = ArrayList<RoomMember>()
        members.add(master)
        members.addAll(member_connect_list)
        members.addAll(member_viewer_list)
        return members
    }

    fun removeFromMikeMember(roomMember: RoomMember) {
        // Removes only the first equal entry.
        member_connect_list.remove(roomMember)
    }

    fun removeFromAudienceMember(roomMember: RoomMember) {
        member_viewer_list.remove(roomMember)
    }

    fun add2MikeMember(roomMember: RoomMember) {
        // Skips members already present, so repeated calls add nothing.
        if (member_connect_list.indexOf(roomMember) < 0) {
            member_connect_list.add(roomMember)
        }

    }

    fun add2AudienceMember(roomMember: RoomMember) {
        if (member_viewer_list.indexOf(roomMember) < 0) {
            member_viewer_list.add(roomMember)
        }
    }

    companion object {

        /**
         * room_setting uses RoomSetting() and not the proto, and payloadSeq keeps its default 0.
         */
        fun newInstance(auvRomm: GlanceObject.Room): Room {
            return Room(
                    id = auvRomm.id,
                    title = auvRomm.title,
                    room_key = auvRomm.roomKey,
                    room_setting = RoomSetting(),
                    master = RoomMember.newInstance(auvRomm.master),
                    status = auvRomm.status.ordinal,
                    type = auvRomm.type,
                    announcement = auvRomm.announcement,
                    warning_tip = auvRomm.warningTipList,
                    scene = RoomScene.newInstance(auvRomm.scene),
                    member_connect_list = RoomMember.newInstanceList(auvRomm.memberConnectListList),
                    member_viewer_list = RoomMember.newInstanceList(auvRomm.memberViewerListList),
                    me = RoomMember.newInstance(auvRomm.me),
                    channel = VoiceChannel.newInstance(auvRomm.channel)
            )
        }
    }
}
