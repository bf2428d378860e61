/*
 * Packs a snap summary (type, status, category, count and user id) into a Parcel and back, reading
 * the fields in the same order they are written.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChatSnap(
    var type: Int,
    var status: Int,
    var category: Int = 6,
    var count: Int,
    var user_id: Long

) : Parcelable {
    /**
     * All five values are passed by position, so the category default of 6 applies only to direct
     * construction, never to unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ChatSnap> {
        override fun createFromParcel(parcel: Parcel): ChatSnap {
            return ChatSnap(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong()
            )

        }

        override fun newArray(size: Int): Array<ChatSnap?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(status)
        parcel.writeInt(category)
        parcel.writeInt(count)

        parcel.writeLong(user_id)
    }
}
