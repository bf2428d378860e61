/*
 * Holds the details needed to share a room (id, title, category, cover, owner id, privacy flag and
 * password) and flattens them into a Parcel. writeToParcel and createFromParcel depend on the same
 * seven-field order, so a new field must be written and read at the same position.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RoomShare(
    var room_id: Long,
    var title: String = "",
    var category: Int,
    var cover: String = "",
    var user_id: Long,
    var is_private: Boolean = false,
    var password: String = "",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(room_id)
        parcel.writeString(title)
        parcel.writeInt(category)
        parcel.writeString(cover)
        parcel.writeLong(user_id)
        // The flag is written as an Int, with true as 1 and false as 0.
        parcel.writeInt(if (is_private) 1 else 0)
        parcel.writeString(password)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomShare> = Creator()
    }

    class Creator : Parcelable.Creator<RoomShare> {
        override fun newArray(size: Int): Array<RoomShare?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): RoomShare {
            // Any nonzero Int read for the privacy flag counts as true. The string reads are
            // non-null because only non-null properties are written.
            return RoomShare(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }
    }
}
