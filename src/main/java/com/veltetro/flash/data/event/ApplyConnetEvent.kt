/*
 * Carries one room id as a Parcelable value. It is written and read back as a single long, so an
 * event rebuilt from a parcel equals the original.
 */
package com.veltetro.flash.data.event

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ApplyConnetEvent(val roomId: Long) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(roomId)
    }

    /**
     * Named CREATOR because that is the field Android looks up to rebuild instances from a parcel.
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
