/*
 * Models one request to link up in a room: who it concerns, who applied or invited, the status
 * code, and the timing and cost fields. Parcel round-trips keep a fixed field order, with each
 * nullable RoomMember preceded by a presence int. Display helpers build localized titles and
 * duration strings, while the time helpers compare expire_time with the device clock.
 * isApplyExpired and isApplyEnd build on getRemainTimeInSec, and the ownership checks compare uids
 * with the uid held by GlanceApplication.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.veltetro.base.BaseApplication
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R

import app.util.CommonUtils
import app.util.FormatUtils

@SuppressLint("ParcelCreator")
data class RoomChatApply(var apply_id: Long = 0, var room_id:Long = 0, var member:RoomMember? = null, var applicant:RoomMember? = null, var apply_time:Long = 0,
                         var inviter:RoomMember? = null, var invite_time:Long = 0, var confirm_time:Long = 0, var status:Int = 0, var duration:Long = 0, var cost:Int = 0, var price:Int = 0,
                         var expire_time:Long = 0 ):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(apply_id)
        parcel.writeLong(room_id)
        // Nullable members are written as a presence flag followed by their content
        val member = this.member
        if (member != null) {
            parcel.writeInt(1)
            member.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val applicant = this.applicant
        if (applicant != null) {
            parcel.writeInt(1)
            applicant.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeLong(apply_time)
        val inviter = this.inviter
        if (inviter != null) {
            parcel.writeInt(1)
            inviter.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeLong(invite_time)
        parcel.writeLong(confirm_time)
        parcel.writeInt(status)
        parcel.writeLong(duration)
        parcel.writeInt(cost)
        parcel.writeInt(price)
        parcel.writeLong(expire_time)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Arguments are evaluated left to right, so the reads follow writeToParcel's order; a zero
     * flag skips the member read entirely, leaving the next read on the following field.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong(),
    parcel.readInt().takeIf {it!= 0}?.let { RoomMember.CREATOR.createFromParcel(parcel) },
    parcel.readInt().takeIf {it != 0}?.let { RoomMember.CREATOR.createFromParcel(parcel) },
    parcel.readLong(),
    parcel.readInt().takeIf {it != 0}?.let { RoomMember.CREATOR.createFromParcel(parcel) },
    parcel.readLong(),
    parcel.readLong(),
    parcel.readInt(),
    parcel.readLong(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readLong())

    fun getExpireStr(): String{
        // Formats apply_time rather than expire_time, and appends a fixed message.
        return CommonUtils.formatShortDateTime(apply_time) + " 申请连线未处理，超时自动取消"
    }


    companion object CREATOR : Parcelable.Creator<RoomChatApply> {
        override fun createFromParcel(parcel: Parcel): RoomChatApply {
            return RoomChatApply(parcel)
        }

        override fun newArray(size: Int): Array<RoomChatApply?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * True only when an applicant exists and its uid equals the uid held by GlanceApplication.
     */
    fun isMyApply(): Boolean {
        return applicant != null && applicant!!.uid == GlanceApplication.getApp().uid
    }

    fun isMemberMe(): Boolean {
        return member != null && member!!.uid == GlanceApplication.getApp().uid
    }

    /**
     * Status 0 and status 4 use the member's nick name; status 1 uses it only when no applicant is
     * set; every other case returns an empty string.
     */
    fun getApplyTitle(): String {
        if (status == 0) {
            return BaseApplication.getApp().getString(R.string.xxx_apply_chat, member?.nick_name)
        }

        if(status == 1 && applicant == null) {
            return BaseApplication.getApp().getString(R.string.inveite_xxx_chat, member?.nick_name)
        }

        if(status == 4) {
            return BaseApplication.getApp().getString(R.string.xxx_chat_over, member?.nick_name)
        }
        return ""
    }

    fun getDurationDescStr(): String{
        val min=  duration / 60;
        val sec = duration % 60

        return BaseApplication.getApp().getString(R.string.xxx_connect_xxx, FormatUtils.helper.formatTime(confirm_time), getDurationStr())
    }
    /**
     * Treats duration as seconds: 75 gives minutes 1 and seconds 15, each passed through padZero.
     */
    fun getDurationStr(): String{
        val min=  duration / 60;
        val sec = duration % 60

        return FormatUtils.helper.padZero(min) + ":" +
                FormatUtils.helper.padZero(sec);
    }

    fun getRemainTimeInMin(): String{
        if(expire_time <= 0) return ""
        var remain_sec = (expire_time - System.currentTimeMillis()) / 1000
        remain_sec = Math.max(0, remain_sec)

        val min=  remain_sec / 60;
        val sec = remain_sec % 60

        val str = FormatUtils.helper.padZero(min) + ":" +
                FormatUtils.helper.padZero(sec);

        return str;
    }

    /**
     * Returns -1 when no expiry is set; otherwise returns the remaining seconds, floored at 0 once
     * expire_time has passed.
     */
    fun getRemainTimeInSec(): Int{
        if(expire_time <= 0) return -1
        val remain_sec = ((expire_time - System.currentTimeMillis()) / 1000).toInt()

        return Math.max(0, remain_sec);
    }

    /**
     * An unset expire_time gives -1 from getRemainTimeInSec, so it also counts as expired.
     */
    fun isApplyExpired(): Boolean {
        return getRemainTimeInSec() <= 0
    }

    fun isApplyOwnerAgree(): Boolean {
        return status == 1;
    }

    fun isApplyOver(): Boolean {
        return status == 4;
    }

    /**
     * Status 4 or 3 always ends the apply; expiry ends it for every status except 2, so a status-2
     * apply stays open past expire_time.
     */
    fun isApplyEnd(): Boolean {
        return isApplyOver() || status == 3 || (status!=2 && isApplyExpired())
    }

    //是否对面邀请主播，并且是自己接受了邀请 或自己申请连麦被主播同意
    fun isMyApplyAgreeOrOwnerInvite(): Boolean {
        return  isApplyOwnerAgree() && (isMyApply() || isMemberMe())
    }

    /**
     * A non-positive room_id falls back to the member's room_id; with no member, the original
     * value is returned unchanged.
     */
    fun getRoomIdSafely(): Long {
        var roomId = room_id
        if(roomId <= 0){
            roomId = member?.room_id ?: roomId
        }
        return roomId
    }
}
