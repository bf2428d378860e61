/*
 * Wraps a single Int setting, choose_heartbeat_duration, so it can travel in a Parcel, with the
 * write and the read each handling that one Int.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RoomSetting(var choose_heartbeat_duration: Int = 0) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(choose_heartbeat_duration)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomSetting> = Creator()
    }

    class Creator : Parcelable.Creator<RoomSetting> {
        override fun newArray(size: Int): Array<RoomSetting?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): RoomSetting {
            // Restores the exact Int that writeToParcel wrote; the default of 0 applies only when
            // the class is built in code.
            return RoomSetting(parcel.readInt())
        }
    }
}
