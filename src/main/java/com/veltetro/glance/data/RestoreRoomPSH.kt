/*
 * Carries a room id and its creator uid through Android Parcels as two longs. The Parcel
 * constructor reads roomId and then creatorUid, matching the order in writeToParcel, so reordering
 * either side would swap the two values.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RestoreRoomPSH(var roomId: Long, var creatorUid: Long) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(roomId);
        parcel.writeLong(creatorUid);
    }

    override fun describeContents(): Int {
        return 0;
    }

    companion object CREATOR : Parcelable.Creator<RestoreRoomPSH> {
        override fun createFromParcel(parcel: Parcel): RestoreRoomPSH {
            return RestoreRoomPSH(parcel)
        }

        override fun newArray(size: Int): Array<RestoreRoomPSH?> {
            return arrayOfNulls(size)
        }
    }
}
