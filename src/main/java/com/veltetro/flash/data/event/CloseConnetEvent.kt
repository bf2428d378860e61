/*
 * Packs a room id and a ucode into a Parcelable value. writeToParcel and createFromParcel must
 * keep the same order, long first and then int, or the values are misread.
 */
package com.veltetro.flash.data.event

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class CloseConnetEvent(val roomId: Long, val ucode: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(roomId)
        parcel.writeInt(ucode)
    }

    companion object CREATOR : Parcelable.Creator<CloseConnetEvent> {
        /**
         * Kotlin evaluates arguments left to right, so readLong runs before readInt and matches
         * the write order.
         */
        override fun createFromParcel(parcel: Parcel): CloseConnetEvent {
            return CloseConnetEvent(parcel.readLong(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<CloseConnetEvent?> {
            return arrayOfNulls(size)
        }
    }
}
