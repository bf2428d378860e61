/*
 * Pairs a room id with an integer ucode as a Parcelable event. Fields are written as a long, then
 * an int, and are read back in that same order.
 */
package com.veltetro.glance.data.event

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class CloseConnetEvent(val roomId: Long, val ucode: Int) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(roomId)
        parcel.writeInt(ucode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloseConnetEvent> {
        override fun createFromParcel(parcel: Parcel): CloseConnetEvent {
            // Kotlin evaluates arguments left to right, so readLong runs before readInt, which
            // matches the write order; swapping them would mix up the two values.
            return CloseConnetEvent(parcel.readLong(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<CloseConnetEvent?> {
            return arrayOfNulls(size)
        }
    }
}
