/*
 * Holds a system notification summary of unread count, update time and title, and writes it to a
 * Parcel in that fixed order so that CREATOR can rebuild it.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class SysNotify(
    val unread_count: Int = 0,
    var update_time: Long = 0,
    var title: String = ""
): Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(unread_count)
        parcel.writeLong(update_time)
        parcel.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<SysNotify> {
        override fun createFromParcel(parcel: Parcel): SysNotify {
            return SysNotify(parcel)
        }

        override fun newArray(size: Int): Array<SysNotify?> {
            return arrayOfNulls(size)
        }
    }

    // The non-null assertion throws NullPointerException if the parcel holds a null string where
    // the title is expected.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()!!
    )
}
