package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import lib.base.view.adapter.ChatMessageAdapter
import lib.base.theme.icon.ThemeIcon

/**
 * Codes for obtain_type. isTimeLimitObtainStamp and isRarityStamp each compare against one of
 * them, so any other value, such as the default 0, matches neither.
 */
const val OBTAIN_TYPE_TIME_LIMIT = 2
const val OBTAIN_TYPE_RARITY = 3

/**
 * Codes for use_type. isTimeLimitUsedStamp returns true for either code, so use_type 2 and 3 give
 * the same answer, while the default 0 gives false.
 */
const val USE_TYPE_FORVER = 2
const val USE_TYPE_TIME_LIMIT = 3

/**
 * Lint's missing-CREATOR check is turned off here. The companion object named CREATOR below
 * supplies the creator.
 */
@SuppressLint("ParcelCreator")
data class Stamp(
    var id: Long = 0L,
    var name: String? = "",
    var type_name: String? = "",
    var img_id: Long = 0L,
    var img_path: String? = "",
    var img_path_grey: String? = "",
    var icon_path: String? = "",
    var text: String? = "",
    var type: Int = 0,
    var user_count: Int = 0,//拥有这个贴图的用户数量
    var remark: String? = "",//备注
    var description: String? = "",//描述
    var obtain_type: Int = 0,//获取方式：2 限时获取，3 稀有贴图
    var use_type: Int = 0,//使用方式：2 和 3 都按限时使用处理
    var obtain_start_time: Long = 0L,//获取开始时间
    var obtain_end_time: Long = 0L,//获取结束时间
    var use_start_time: Long = 0L,//使用开始时间
    var use_end_time: Long = 0L,//使用结束时间
    var create_time: Long = 0L,
    var update_time: Long = 0L,
    var obtain_limit: Int = 0,//总共可以被获取的次数
    var use_limit: Int = 0,//总共可以被使用的次数
    var link: String? = "",//贴图链接

    var is_new: Int = 0,//是否是新贴图
    var is_mine: Int = 0,//该贴图我是否拥有
    var ta: Int = 0,//是否是他人的贴图
    var use: Int = 0,//这个贴图是否可以使用
    var obtain: Int = 0,//我是否可以获取这个贴图

    var stamp_type: StampType? = null,

    ) : Parcelable {

    /**
     * Every other field keeps its primary-constructor default: 0, an empty string, or a null
     * stamp_type.
     */
    constructor(type: Int) : this() {
        this.type = type
    }


    fun showCategory(): Boolean {
        // True only when stamp_type is present and its id is 0 or 1. A null stamp_type gives false
        // without reaching the !! reads, because && stops at the first false.
        return stamp_type != null && (stamp_type!!.id == 0L || stamp_type!!.id == 1L)
    }


    fun isRarityStamp(): Boolean {
        return obtain_type == OBTAIN_TYPE_RARITY
    }


    fun isTimeLimitObtainStamp(): Boolean {
        return obtain_type == OBTAIN_TYPE_TIME_LIMIT
    }

    /**
     * Like the other flag checks below, this treats only the value 1 as true. Any other number
     * counts as false.
     */
    fun isCanObtainStamp(): Boolean {
        return obtain == 1
    }

    fun hasGotStamp(): Boolean {
        return is_mine == 1
    }

    fun isNewStamp(): Boolean {
        return is_new == 1
    }

    fun isCanUsedStamp(): Boolean {
        return use == 1
    }

    fun isTimeLimitUsedStamp(): Boolean {
        return use_type == USE_TYPE_FORVER || use_type == USE_TYPE_TIME_LIMIT
    }

    fun isTaStamp(): Boolean {
        return ta == 1
    }

    /**
     * Tests ta == 0 rather than negating isTaStamp. So a ta of, for example, 2 makes both
     * isTaStamp and isMeStampShow false.
     */
    fun isMeStampShow(): Boolean {
        return ta == 0
    }


    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy, and it is not
     * written to the parcel.
     */
    private var colorThemeIcon: ChatMessageAdapter<ThemeIcon>? = null

    companion object CREATOR : Parcelable.Creator<Stamp> {
        override fun createFromParcel(parcel: Parcel): Stamp {
            // Passes values to the primary constructor by position, in exactly the order
            // writeToParcel writes them. Adding or reordering a field on only one side shifts
            // every later read.
            return Stamp(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() != 0) {
                    // Continues reading from the same parcel right after the marker int, so the
                    // nested StampType's fields must come next.
                    StampType.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
            )
        }

        /**
         * Needed by Parcelable.Creator to build typed arrays. Every slot starts as null.
         */
        override fun newArray(size: Int): Array<Stamp?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 declares no special contents, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the format that createFromParcel reads back field by field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(type_name)
        parcel.writeLong(img_id)
        parcel.writeString(img_path)
        parcel.writeString(img_path_grey)
        parcel.writeString(icon_path)
        parcel.writeString(text)
        parcel.writeInt(type)
        parcel.writeInt(user_count)
        parcel.writeString(remark)
        parcel.writeString(description)
        parcel.writeInt(obtain_type)
        parcel.writeInt(use_type)
        parcel.writeLong(obtain_start_time)
        parcel.writeLong(obtain_end_time)
        parcel.writeLong(use_start_time)
        parcel.writeLong(use_end_time)
        parcel.writeLong(create_time)
        parcel.writeLong(update_time)
        parcel.writeInt(obtain_limit)
        parcel.writeInt(use_limit)
        parcel.writeString(link)
        parcel.writeInt(is_new)
        parcel.writeInt(is_mine)
        parcel.writeInt(ta)
        parcel.writeInt(use)
        parcel.writeInt(obtain)
        // 1 marks a following stamp_type, 0 marks none
        if (stamp_type != null) {
            parcel.writeInt(1)
            // The nested object is written with flags 0, not the flags this method received.
            stamp_type!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }
}
