/*
 * Pairs an apply id with an estimated end time in epoch milliseconds and parcels both as longs. It
 * derives the time left until that end from the device clock, either as a minutes:seconds string
 * or as a whole-second count.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import app.util.FormatUtils

@SuppressLint("ParcelCreator")
data class RoomChatAlert(var apply_id:Long, var estimated_end_time:Long) :Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(apply_id)
        parcel.writeLong(estimated_end_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong())

    companion object CREATOR : Parcelable.Creator<RoomChatAlert> {
        override fun createFromParcel(parcel: Parcel): RoomChatAlert {
            return RoomChatAlert(parcel)
        }

        override fun newArray(size: Int): Array<RoomChatAlert?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A non-positive end time yields an empty string, and past end times clamp to 0; for example,
     * 125 seconds left gives padZero(2) and padZero(5) joined by a colon.
     */
    fun getRemainTimeInMin(): String{
        if(estimated_end_time <= 0) return ""
        var remain_sec = (estimated_end_time - System.currentTimeMillis()) / 1000
            remain_sec = Math.max(0, remain_sec)

        val min=  remain_sec / 60;
        val sec = remain_sec % 60

        val str = FormatUtils.helper.padZero(min) + ":" +
                FormatUtils.helper.padZero(sec);

        return str;
    }

    /**
     * Returns -1 when no end time is set, which callers can tell apart from 0, meaning the end
     * time has already passed.
     */
    fun getRemainTimeInSec(): Int{
        if(estimated_end_time <= 0) return -1
        val remainSec = ((estimated_end_time - System.currentTimeMillis()) / 1000).toInt()

        return Math.max(0, remainSec);
    }
}
