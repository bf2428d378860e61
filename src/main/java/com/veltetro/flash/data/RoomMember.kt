/*
 * Describes one user's presence in a room (identity, online, voice, mic and camera states,
 * contribution counters and an optional nested User) and moves it through Parcels. Equality and
 * hashing use only ucode, so two instances with different states count as the same member in sets,
 * maps and checks such as RoomGift's sender comparison. writeToParcel and CREATOR handle fifteen
 * fields in one fixed order, and small boolean properties turn the int status codes into flags.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.util.CommonUtils
import app.util.FormatUtils

@SuppressLint("ParcelCreator")
data class RoomMember(
    var uid: Long = 0,
    var room_id: Long = 0,
    var ucode: String = "",
    var nick_name: String? = "",
    var avatar_url: String? = "",
    var level_num: Int = 0,   // 用户等级

    var status: Int = 0, //用户在线状态 0 离线 1 连接中 2 暂时离线

    var chat_status: Int = 0, // 用户 语音连接状态 0 没有连接 1 连接中

    var mic_status: Int = 1, // 用户 语音状态 0 关闭 1 打开

    var contribution: Long = 0, //贡献值 语音贡献
    var cam_status: Int = 0, //摄像头状态 0 关闭 1 打开
    var join_time: Long = 0,
    var user: User? = null,
    var chat_contribution: Long = 0,
    var chat_duration: Long = 0

): Parcelable {

    /**
     * Replaces the data-class equality: only ucode is compared, after a same-instance shortcut, so
     * all other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other!= null && other is RoomMember) {
            if(this === other) {
                return true
            }
            return this.ucode == other.ucode
        } else return false
    }

    /**
     * Hashes the same single field as equals, so equal members always land in the same bucket;
     * both methods must change together.
     */
    override fun hashCode(): Int {
        return ucode.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomMember> = object : Parcelable.Creator<RoomMember> {
            // Reads must mirror writeToParcel exactly: long, long, three strings, four ints, long,
            // int, long, the User, long, long.
            override fun createFromParcel(parcel: Parcel): RoomMember {
                return RoomMember(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readParcelable<User>(RoomMember::class.java.classLoader),
                    parcel.readLong(),
                    parcel.readLong()
                )
            }
            override fun newArray(p0: Int): Array<RoomMember?> {
                return arrayOfNulls(p0)
            }
        }
    }

    val contributionStr:String
        get() = CommonUtils.formatCount(contribution)

    /**
     * Treats chat_duration as seconds and splits it into minutes and remainder, each passed
     * through padZero; e.g. 125 gives 2 minutes and 5 seconds before padding.
     */
    val durationStr:String
        get() = "${FormatUtils.helper.padZero(chat_duration / 60)}分钟${FormatUtils.helper.padZero(chat_duration % 60)}秒"

    val uCodeInt:Int
        get() = CommonUtils.safeParseInt(ucode)

    val isMikeOpen:Boolean
        get() = mic_status == 1

    val isCameraOpen:Boolean
        get() = cam_status == 1

    /**
     * Status 1 means online and 2 means temporarily offline, so 0 (offline) makes both properties
     * false.
     */
    val isMemberOnline:Boolean
        get() = status == 1

    val isMemberTempOffline:Boolean
        get() = status == 2

    val isLiving:Boolean
        get() = chat_status == 1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(uid)
        parcel.writeLong(room_id)
        parcel.writeString(ucode)
        parcel.writeString(nick_name)
        parcel.writeString(avatar_url)
        parcel.writeInt(level_num)
        parcel.writeInt(status)
        parcel.writeInt(chat_status)
        parcel.writeInt(mic_status)
        parcel.writeLong(contribution)
        parcel.writeInt(cam_status)
        parcel.writeLong(join_time)
        // Unlike the inline records in RoomGift, the User goes through writeParcelable, which
        // stores its class name and accepts null, matching readParcelable on the read side.
        parcel.writeParcelable(user, flags)
        parcel.writeLong(chat_contribution)
        parcel.writeLong(chat_duration)
    }

}
