/*
 * Pair of a room id and its creator's uid, carried between components as a Parcelable. Both Longs
 * take part in equals and hashCode. The Creator reads them back in the order writeToParcel writes
 * them, roomId first.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RestoreRoomPSH(var roomId: Long, var creatorUid: Long) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is RestoreRoomPSH) {
            return roomId == other.roomId &&
                    creatorUid == other.creatorUid
        }
        return false
    }

    /**
     * Combines the two Long hashes with the usual 31 multiplier, so instances that are equal under
     * equals hash alike.
     */
    override fun hashCode(): Int {
        var result = roomId.hashCode()
        result = 31 * result + creatorUid.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(roomId)
        parcel.writeLong(creatorUid)
    }

    class Creator : Parcelable.Creator<RestoreRoomPSH> {
        override fun createFromParcel(parcel: Parcel): RestoreRoomPSH {
            val roomId = parcel.readLong()
            val creatorUid = parcel.readLong()

            return RestoreRoomPSH(
                roomId = roomId,
                creatorUid = creatorUid
            )
        }

        override fun newArray(size: Int): Array<RestoreRoomPSH?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestoreRoomPSH> = Creator()
    }
}
