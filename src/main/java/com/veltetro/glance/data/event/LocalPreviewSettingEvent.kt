/*
 * Carries one videoEnable flag as a Parcelable event.
 */
package com.veltetro.glance.data.event

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class LocalPreviewSettingEvent(val videoEnable: Boolean) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean is stored as an int, 1 for true and 0 for false. Reading treats any nonzero
        // value as true, so both values survive the round trip.
        parcel.writeInt(if (videoEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalPreviewSettingEvent> {
        override fun createFromParcel(parcel: Parcel): LocalPreviewSettingEvent {
            return LocalPreviewSettingEvent( parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<LocalPreviewSettingEvent?> {
            return arrayOfNulls(size)
        }
    }
}
