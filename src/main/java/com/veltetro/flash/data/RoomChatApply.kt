/*
 * Models one room chat application or invitation as a parcelable record with epoch-millisecond
 * times and a numeric status code. Its derived getters read the device clock and the current
 * user's uid from GlanceApplication, so their results change over time and between users. Expiry
 * flows from remainTimeInSec into isApplyExpired and then into isApplyEnd, while the two ownership
 * checks feed isMyApplyAgreeOrOwnerInvite. Display strings come from app resources and
 * FormatUtils.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcelable

import com.veltetro.base.BaseApplication
import com.veltetro.glance.GlanceApplication
import com.veltetro.flash.R

import app.util.CommonUtils
import app.util.FormatUtils
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class RoomChatApply(

    var apply_id: Long = 0,
    var room_id: Long = 0,
    var member: RoomMember? = null,
    var applicant: RoomMember? = null,
    var apply_time: Long = 0,
    var inviter: RoomMember? = null,
    var invite_time: Long = 0,
    var confirm_time: Long = 0,
    var status: Int = 0,
    var duration: Long = 0,
    var cost: Int = 0,
    var price: Int = 0,
    var expire_time: Long = 0

) : Parcelable {

    val remainTimeInMin: String
        get() {
            if (expire_time <= 0) return ""
            var sec = (expire_time - System.currentTimeMillis()) / 1000
            if (sec < 0) {
                sec = 0
            }

            val min = sec / 60
            val secDouble = sec % 60

            return FormatUtils.helper.padZero(min) + ":" + FormatUtils.helper.padZero(secDouble)
        }

    val remainTimeInSec: Int
        get() {
            // Returns -1 when no expiry is set, so isApplyExpired treats an unset expire_time as
            // already expired.
            if (expire_time <= 0) return -1
            var sec = ((expire_time - System.currentTimeMillis()) / 1000).toInt()
            if (sec < 0) {
                sec = 0
            }
            return sec
        }

    // room_id 无效时取 member 的 room_id
    val roomIdSafely: Long
        get() {
            // A room_id of zero or below falls back to the member's room_id; with a null member
            // the raw value is returned.
            if (room_id <=0 && member != null) {
                return member!!.room_id
            } else {
                return room_id
            }
        }

    val isMemberMe: Boolean
        get() {
            if (member != null && member!!.uid == GlanceApplication.getInstance().uid) {
                return true
            }
            return false
        }

    //是否申请完成
    val isApplyEnd: Boolean
        get() = if (isApplyOver || status == 3) {
            true
        } else if (status != 2 && isApplyExpired) {
            true
        } else {
            false
        }

    val isApplyOwnerAgree: Boolean
        get() = status == 1

    // 及时截至时间.
    val isApplyExpired: Boolean
        get() = if (remainTimeInSec <= 0) {
            true
        } else {
            false
        }

    //是否申请结束
    val isApplyOver: Boolean
        get() = status == 4

    // 我申请连麦或者我接受房主连麦邀请
    val isMyApplyAgreeOrOwnerInvite: Boolean
        get() = if (isApplyOwnerAgree && (isMyApply || isMemberMe)) {
            true
        } else {
            false
        }

    val applyTitle: String
        get() {
            val ctx = BaseApplication.getApp()
            val name = member?.nick_name
            // Status 1 with a null applicant uses the invite text; statuses 2 and 3 and any other
            // code give an empty title.
            return if (status == 0) {
                ctx.getString(R.string.xxx_apply_chat, name)
            } else if (status == 1 && applicant == null) {
                ctx.getString(R.string.inveite_xxx_chat, name)
            } else if (status == 4) {
                ctx.getString(R.string.xxx_chat_over, name)
            } else {
                ""
            }
        }

    // 申请超时自动取消的提示文字
    val expireStr: String
        get() = CommonUtils.formatShortDateTime(apply_time) + " 申请连线未处理，超时自动取消"


    val isMyApply: Boolean
        get() = if (applicant != null && applicant!!.uid == GlanceApplication.getInstance().uid) {
            true
        } else {
            false
        }

    val durationStr: String
        get() {
            // duration is read as seconds, so 125 gives 2 minutes and 5 seconds, each padded by
            // padZero.
            val min = duration / 60
            val secDouble = duration % 60
            return FormatUtils.helper.padZero(min) + ":" + FormatUtils.helper.padZero(secDouble)
        }

    val durationDescStr: String
        get() {
            val min = duration / 60
            val secDouble = duration % 60
            // Combines the formatted confirm_time with durationStr.
            val content = BaseApplication.getApp().getString(R.string.xxx_connect_xxx,
                FormatUtils.helper.formatTime(confirm_time), durationStr)
            return content
        }
}
