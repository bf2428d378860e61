/*
 * Carries a stamp type record (id, type code, creation time, status, new flag, stamp count and
 * name) and passes it across Android components as a Parcelable by writing and reading the seven
 * fields by position.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class StampType(
    var id: Long = 0,
    var type: Int = 0,
    var create_time: String? = null,
    var status: Int = 0,
    var is_new: Int = 0,
    var stamp_count: Int = 0,
    var name: String? = null
): Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    // Field order here must match the Parcel constructor exactly, because values are read back by
    // position, not by name.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeString(create_time)
        parcel.writeInt(status)
        parcel.writeInt(is_new)
        parcel.writeInt(stamp_count)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<StampType> {
        override fun createFromParcel(parcel: Parcel): StampType {
            return StampType(parcel)
        }

        override fun newArray(size: Int): Array<StampType?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    // Returns true only when id equals 1; type and status are not checked.
    fun isGottenType() : Boolean {
        return id == 1L
    }
}
