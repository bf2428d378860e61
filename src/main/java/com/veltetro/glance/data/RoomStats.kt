/*
 * Holds per-room statistics as a Parcelable so they can travel in a Parcel, and formats the
 * duration as hours, minutes and seconds. writeToParcel and Creator.createFromParcel must keep the
 * same field order, because a Parcel is read back purely by position.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.util.FormatUtils

@SuppressLint("ParcelCreator")
data class RoomStats(var seq: Long,
                     var room_id: Long,
                     var duration: Long,
                     var view_count: Long,
                     var follow_count: Int,
                     var chat_count: Long,
                     var gift_count: Long,
                     var income: Long) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the eight fields in constructor order; follow_count is the only Int, so it goes out
     * with writeInt and must be read with readInt at the same fifth position.
     */
    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel?.apply {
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


    /**
     * Treats duration as seconds: 3725 gives hour 1, then 125 left gives min 2 and second 5, each
     * passed through padZero and joined with colons; hours are not wrapped at 24.
     */
    val roomDurationStr:String
    get() {
        var input:Long = duration
        val hour:Long = input/3600
        input %= 3600
        val min:Long = input/60
        val second:Long = input%60
        return FormatUtils.helper.padZero(hour)+ ":" +FormatUtils.helper.padZero(min)+":"+FormatUtils.helper.padZero(second)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomStats> = Creator()
    }

    class Creator : Parcelable.Creator<RoomStats> {
        override fun newArray(size: Int): Array<RoomStats?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): RoomStats {
            return RoomStats(source.readLong(),
                    source.readLong(),
                    source.readLong(),
                    source.readLong(),
                    source.readInt(),
                    source.readLong(),
                    source.readLong(),
                    source.readLong())
        }
    }



}
