/*
 * Carries a room kick-out notice (room id, an int reason defaulting to 1, and a message) across
 * Parcel boundaries. writeToParcel writes long, int, string and CREATOR reads them back in the
 * same order, so changing one side alone misreads every later field.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RoomKickOut(val room_id:Long, var reason:Int = 1, var msg:String = ""): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomKickOut> = object : Parcelable.Creator<RoomKickOut> {
            // Named arguments only label parameters, because the reads still run top to bottom and
            // must match writeToParcel.
            override fun createFromParcel(parcel: Parcel): RoomKickOut {
                return RoomKickOut(
                    room_id = parcel.readLong(),
                    reason = parcel.readInt(),
                    msg = parcel.readString()
                )
            }
            override fun newArray(p0: Int): Array<RoomKickOut?> {
                return arrayOfNulls(p0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(room_id)
        dest.writeInt(reason)
        dest.writeString(msg)
    }
}
