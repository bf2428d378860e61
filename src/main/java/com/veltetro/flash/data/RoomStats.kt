/*
 * Holds a room's counters and moves them through a Parcel in a fixed field order. It also formats
 * the duration as a colon-separated clock string.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.util.PaddedNumber

@SuppressLint("ParcelCreator")
data class RoomStats(
    var seq: Long,
    var room_id: Long,
    var duration: Long,
    var view_count: Long,
    var follow_count: Int,
    var chat_count: Long,
    var gift_count: Long,
    var income: Long
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * follow_count is the only Int among the Longs, so the reader must use readInt at exactly the
     * fifth position or every later field shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(seq)
            writeLong(room_id)
            writeLong(duration)
            writeLong(view_count)
            writeInt(follow_count)
            writeLong(chat_count)
            writeLong(gift_count)
            writeLong(income)
        }
    }

    //房间时长格式
    val roomDurationStr: String
        get() {
            // This treats duration as seconds, and the hours are not wrapped at 24, so 90000 gives
            // 25 hours.
            val h = duration / 3600
            // Example: with duration 3725, h is 1, m is 125 / 60 = 2 and s is 125 % 60 = 5.
            val m = (duration % 3600) / 60
            val s = (duration % 3600) % 60
            // Each part goes through PaddedNumber.pad before the parts are joined with colons.
            return "${PaddedNumber.pad(h)}:${PaddedNumber.pad(m)}:${PaddedNumber.pad(s)}"
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomStats> = object : Parcelable.Creator<RoomStats> {
            override fun createFromParcel(`in`: Parcel): RoomStats {
                return `in`.let {
                    // The argument order must mirror writeToParcel: six Longs with one Int in
                    // fifth place.
                    RoomStats(it.readLong(), it.readLong(), it.readLong(), it.readLong(), it.readInt(), it.readLong(), it.readLong(), it.readLong())
                }
            }

            override fun newArray(size: Int): Array<RoomStats?> {
                return arrayOfNulls(size)
            }
        }
    }
}
