/*
 * Moves a channel tag's id, title and icon path through an Android Parcel in that fixed order.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChannelTag(
    var id: Long,
    var title: String,
    var icon_path: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(icon_path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelTag> {
        override fun createFromParcel(parcel: Parcel): ChannelTag {
            // Arguments evaluate left to right, so the reads follow the write order of id, title,
            // icon_path; both strings come from non-null fields, so !! holds for parcels made by
            // writeToParcel.
            return ChannelTag(
                parcel.readLong(), parcel.readString()!!, parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ChannelTag?> {
            return arrayOfNulls(size)
        }
    }
}
