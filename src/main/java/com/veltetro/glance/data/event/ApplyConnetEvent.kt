/*
 * Wraps one room id as a Parcelable event so it can travel in an Intent or Bundle. The only parcel
 * content is that single long.
 */
package com.veltetro.glance.data.event

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ApplyConnetEvent(val roomId: Long) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(roomId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when rebuilding the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ApplyConnetEvent> {
        override fun createFromParcel(parcel: Parcel): ApplyConnetEvent {
            return ApplyConnetEvent(parcel.readLong())
        }

        override fun newArray(size: Int): Array<ApplyConnetEvent?> {
            return arrayOfNulls(size)
        }
    }
}
