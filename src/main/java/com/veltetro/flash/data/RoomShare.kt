/*
 * Holds a live room's share details and carries them between Android components as a Parcelable.
 * writeToParcel writes the seven fields in constructor order, and CREATOR reads them back in that
 * same order.
 */
package com.veltetro.flash.data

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
    var is_private :Boolean = false,
    var password :String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write must match the read at the same position in createFromParcel, so adding or
     * reordering a field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(room_id)
            writeString(title)
            writeInt(category)
            writeString(cover)
            writeLong(user_id)
            // Parcel has no boolean writer here, so the flag goes as an Int (true becomes 1, false
            // becomes 0).
            writeInt(if(is_private) 1 else 0)
            writeString(password)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomShare> = object : Parcelable.Creator<RoomShare> {
            override fun createFromParcel(`in`: Parcel): RoomShare {
                return `in`.let {
                    // The sixth value turns back into the flag with != 0, so any nonzero Int reads
                    // as private.
                    RoomShare(it.readLong(),it.readString(),it.readInt(),it.readString(),it.readLong(), it.readInt()!=0,it.readString())
                }
            }

            override fun newArray(size: Int): Array<RoomShare?> {
                return arrayOfNulls(size)
            }
        }
    }
}
