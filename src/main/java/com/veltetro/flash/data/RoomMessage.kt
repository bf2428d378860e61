/*
 * Flattens a room chat message into an Android Parcel and rebuilds it in the fixed order room_id,
 * msg_id, text_content, local_id, member, create_time. writeToParcel and createFromParcel must
 * change together.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RoomMessage(
        var room_id: Long,
        var msg_id: Long,
        var text_content: String?,
        var local_id: Long,
        var member: RoomMember,
        var create_time: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(room_id)
        parcel.writeLong(msg_id)
        parcel.writeString(text_content)
        parcel.writeLong(local_id)
        // The member's fields are written inline by its own writeToParcel, so RoomMember.CREATOR
        // must read exactly those values before create_time is read back.
        member.writeToParcel(parcel, 0)
        parcel.writeLong(create_time)
    }

    companion object CREATOR : Parcelable.Creator<RoomMessage> {
        override fun createFromParcel(parcel: Parcel): RoomMessage {
            // Kotlin evaluates these arguments left to right, so each read matches the write at
            // the same position, and text_content may come back null.
            return RoomMessage(parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readLong(),
                    RoomMember.CREATOR.createFromParcel(parcel) as RoomMember, parcel.readLong())
        }

        override fun newArray(size: Int): Array<RoomMessage?> {
            return arrayOfNulls(size)
        }
    }

}
