/*
 * Wraps one videoEnable flag in a Parcelable value, and the flag travels through the parcel as an
 * int.
 */
package com.veltetro.flash.data.event

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class LocalPreviewSettingEvent(val videoEnable:Boolean) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // true is written as 1 and false as 0.
        parcel.writeInt(if(videoEnable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<LocalPreviewSettingEvent> {
        override fun createFromParcel(parcel: Parcel): LocalPreviewSettingEvent {
            // Any non-zero int reads back as true, so the 1 from writeToParcel restores true and 0
            // restores false.
            return LocalPreviewSettingEvent(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<LocalPreviewSettingEvent?> {
            return arrayOfNulls(size)
        }
    }
}
