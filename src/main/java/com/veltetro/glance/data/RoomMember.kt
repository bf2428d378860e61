/*
 * Holds one room participant, built from a GlanceObject.RoomMember or from a User through the
 * companion factories, and passed between Android components as a Parcelable. The read-only
 * properties turn the integer codes in status, role_type, in_room, cam_status, mic_status and
 * connect_status into booleans. Identity is the uid alone, for both equals and hashCode.
 * writeToParcel and CREATOR must keep the same field order, and userSafely returns a User even
 * when none is attached.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.util.CommonUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.proto.glance.GlanceObject

/**
 * CREATOR and the factories pass constructor arguments by position, so inserting or moving a
 * parameter shifts every value after it.
 */
@SuppressLint("ParcelCreator")
data class RoomMember(var uid: Long = 0,
                      var room_id: Long = 0,
                      var ucode: String = "",
                      var status: Int = 0,        //在线状态 1在线 2临时离线
                      var nick_name: String? = "",
                      var avatar_url: String? = "",
                      var age: Int = 0,
                      var constellation: String = "",
                      var is_ready: Int = 0,
                      var user_live_place: String = "",
                      var mic_status: Int = 0,
                      var in_room: Int = 0,
                      var user_sig: String = "",
                      var user: User? = null,
                      var cam_status: Int = 0,
                      var join_time: Long = 0,    //加入时间
                      var height: Int = 0,
                      var role_type: Int = 0,      //1贵族 0主播
                      var gender: Int = 0,        //性别
                      var join_count: Int = 0,    //加入次数
                      var is_admin: Int = 0,      //管理员
                      var connect_status: Int = 0  //房间麦上状态，1 表示在聊天  0无状态 2表示希望加入聊天,麦上申请 4表示想邀请和用户聊天
) : Parcelable {

    /**
     * True only when join_count is exactly 1; the 0 that the factories set reads as false.
     */
    val isFirstInRoom: Boolean
        get() = join_count == 1

    /**
     * role_type 0 makes this true and isVip false, and 1 does the reverse; any other code makes
     * both false.
     */
    val isLiving: Boolean
        get() = role_type == 0

    val isInRoom: Boolean
        get() = in_room == 1

    val isVip: Boolean
        get() = role_type == 1

    val isWhore: Boolean
        get() = role_type == 0

    val isInChat: Boolean
        get() = connect_status == 1

    fun hasSendChatApply(): Boolean {
        return this.connect_status == 2
    }

    fun managerInviteChatApply(): Boolean {
        return this.connect_status == 4
    }

    val uCodeInt: Int
        get() = CommonUtils.safeParseInt(ucode)

    /**
     * Returns the attached user if there is one. Otherwise it builds a new User on every read from
     * this member's fields, with user_live_place going to workArea. That object is not stored, so
     * changes to it are lost. Members from the GlanceObject factory start with user null and take
     * this path until user is assigned.
     */
    val userSafely: User
        get() {
            return if (user != null) user!!
            else User().apply {
                uid = this@RoomMember.uid
                nick_name = this@RoomMember.nick_name
                // ucode is parsed through uCodeInt, which uses safeParseInt.
                ucode = this@RoomMember.uCodeInt
                avatar_url = this@RoomMember.avatar_url
                constellation = this@RoomMember.constellation
                workArea = this@RoomMember.user_live_place
            }
        }

    val isCameraOpen: Boolean
        get() = cam_status == 1

    /**
     * Derived from in_room, not from is_ready, which no property here reads.
     */
    val isReady: Boolean
        get() = this.isInRoom

    /**
     * Allowed only from 0; codes 1, 2, 3 and 4 all block a new apply.
     */
    fun canSendChatApply(): Boolean {
        return this.connect_status == 0
    }

    /**
     * The application uid is looked up on every access rather than cached.
     */
    val isMe: Boolean get() {
        val uid = GlanceApplication.getInstance().uid
        return this.uid == uid
    }

    fun managerAgreeChatApply(): Boolean {
        return this.connect_status == 3
    }

    /**
     * For example, age 25 and user_live_place "X" give "25岁 在X".
     */
    fun ageLivePlace(): String {
        return age.toString() + "岁 在" + user_live_place
    }

    /**
     * Only uid decides equality, so two snapshots of the same user with different connect_status
     * compare equal, and list contains or remove finds a member by uid alone. Every member built
     * from a null User has uid 0, so they all equal one another.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is RoomMember && (other === this || uid == other.uid)
    }

    /**
     * Matches equals, so hash keys stay consistent. Because uid is a var, changing it on a member
     * already in a HashSet leaves the member in the wrong bucket.
     */
    override fun hashCode(): Int {
        return uid.hashCode()
    }

    override fun toString(): String {
        return "RoomMember(uid=$uid, room_id=$room_id, ucode=$ucode, status=$status, nick_name=$nick_name, avatar_url=$avatar_url, age=$age, constellation=$constellation, is_ready=$is_ready, user_live_place=$user_live_place, mic_status=$mic_status, in_room=$in_room, user_sig=$user_sig, user=$user, cam_status=$cam_status, join_time=$join_time, height=$height, role_type=$role_type, gender=$gender, join_count=$join_count, is_admin=$is_admin, connect_status=$connect_status)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(uid)
        parcel.writeLong(room_id)
        parcel.writeString(ucode)
        parcel.writeInt(status)
        parcel.writeString(nick_name)
        parcel.writeString(avatar_url)
        parcel.writeInt(age)
        parcel.writeString(constellation)
        parcel.writeInt(is_ready)
        parcel.writeString(user_live_place)
        parcel.writeInt(mic_status)
        parcel.writeInt(in_room)
        parcel.writeString(user_sig)
        // writeParcelable records the class, so a null user survives the round trip; this also
        // requires User to be Parcelable.
        parcel.writeParcelable(user, flags)
        parcel.writeInt(cam_status)
        parcel.writeLong(join_time)
        parcel.writeInt(height)
        parcel.writeInt(role_type)
        parcel.writeInt(gender)
        parcel.writeInt(join_count)
        parcel.writeInt(is_admin)
        parcel.writeInt(connect_status)
    }

    val isMemberOnline: Boolean
        get() = status == 1

    val isMemberTempOffline: Boolean
        get() = status == 2

    val isManager: Boolean
        get() = is_admin == 1

    // 上麦开关
    val isMikeMuted: Boolean
        get() = mic_status == 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RoomMember> {
            // nick_name and avatar_url are nullable and read as they are, while the other strings
            // are forced with !! because they were written from non-null fields.
            override fun createFromParcel(parcel: Parcel): RoomMember {
                // Fields are read in the same order as writeToParcel writes them
                return RoomMember(
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readParcelable<User>(RoomMember::class.java.classLoader),
                        parcel.readInt(),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<RoomMember?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * age, is_ready and height have no source field and stay 0, and user is null.
         */
        fun newInstance(auvMember: GlanceObject.RoomMember): RoomMember {
            return RoomMember(
                    auvMember.uid,
                    auvMember.roomId,
                    auvMember.ucode,
                    auvMember.status,
                    auvMember.nickName,
                    auvMember.avatarUrl,
                    0,
                    auvMember.constellation,
                    0,
                    auvMember.userLivePlace,
                    auvMember.micStatus,
                    auvMember.inRoom,
                    auvMember.userSig,
                    null,
                    auvMember.camStatus,
                    auvMember.joinTime,
                    0,
                    auvMember.roleType,
                    auvMember.gender,
                    auvMember.joinCount,
                    auvMember.isAdmin,
                    auvMember.connectStatus
            )
        }

        /**
         * A null list gives an empty ArrayList, and source order is kept.
         */
        fun newInstanceList(members: List<GlanceObject.RoomMember>?): ArrayList<RoomMember> {
            val res = ArrayList<RoomMember>()
            members?.forEach { member ->
                res.add(newInstance(member))
            }
            return res
        }

        /**
         * Keeps the User itself and converts its ucode with toString. All room codes stay 0, so
         * isLiving and canSendChatApply are true and isInRoom is false.
         */
        fun newInstance(mUser: User?): RoomMember {
            if (mUser != null) {
                return RoomMember(
                        mUser.uid,
                        0,
                        mUser.ucode.toString(),
                        0,
                        mUser.nick_name,
                        mUser.avatar_url,
                        mUser.age,
                        "",
                        0,
                        mUser.workAreaDesc,
                        0,
                        0,
                        "",
                        user = mUser,
                        cam_status = 0,
                        join_time = 0,
                        height = 0,
                        role_type = 0,
                        gender = 0,
                        join_count = 0,
                        is_admin = 0,
                        connect_status = 0
                )
            }
            // A null User gives an all-default member with uid 0.
            return RoomMember(
                    0,
                    0,
                    "",
                    0,
                    "",
                    "",
                    0,
                    "",
                    0,
                    "",
                    0,
                    0,
                    "",
                    user = null,
                    cam_status = 0,
                    join_time = 0,
                    height = 0,
                    role_type = 0,
                    gender = 0,
                    join_count = 0,
                    is_admin = 0,
                    connect_status = 0
            )
        }
    }
}
