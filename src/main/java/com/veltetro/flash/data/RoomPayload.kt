/*
 * Carries room payload data through an Android Parcel: four numeric fields and a nullable payloads
 * string. writeToParcel and CREATOR read and write them in the same order, so an instance can be
 * rebuilt from the parcel.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RoomPayload(
        var room_id: Long,
        var seq: Long,
        var online_count: Long,
        var opt: Int,
        var payloads: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(room_id)
        parcel.writeLong(seq)
        parcel.writeLong(online_count)
        parcel.writeInt(opt)
        parcel.writeString(payloads)
    }

    companion object CREATOR : Parcelable.Creator<RoomPayload> {
        override fun createFromParcel(parcel: Parcel): RoomPayload {
            // These reads run left to right to match the write order room_id, seq, online_count,
            // opt, payloads. Reordering either side shifts every later value into the wrong field.
            return RoomPayload(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<RoomPayload?> {
            return arrayOfNulls(size)
        }
    }
}
