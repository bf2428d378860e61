/*
 * ChatCall is a Parcelable record of one call, holding ids, a media kind, a channel key and an Int
 * status. isEnd and isVoiceCall derive call state from those Ints. writeToParcel and
 * createFromParcel must keep the same field order. The companion holds the OPT_ and STATUS_ codes.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChatCall(var id: Long = 0, var chat_id: Long = 0, var from:Long = 0, var media:Int = 0, var channel_key:String = "", var status:Int = 0) : Parcelable {

    /**
     * Only the four terminal statuses return true. TRYING, RINGING, PICK_UP, CONFIRMED and
     * unlisted values such as 4 or 8 return false.
     */
    fun isEnd() = status == STATUS_CANCELED || status == STATUS_REJECTED || status == STATUS_BUSY_HERE || status == STATUS_BYE

    /**
     * Media 0 counts as voice, and any other value, such as 1, does not.
     */
    fun isVoiceCall() = media == 0

    override fun describeContents() =  0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(chat_id)
        parcel.writeLong(from)
        parcel.writeInt(media)
        parcel.writeString(channel_key)
        parcel.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<ChatCall> {

        const val OPT_INVITE = 0
        const val OPT_RING = 1
        const val OPT_BUSY = 2
        const val OPT_PICK_UP = 3
        const val OPT_CONFIRMED = 4
        const val OPT_CANCEL = 5
        const val OPT_UPDATE = 6
        const val OPT_REJECT = 7
        const val OPT_BYE = 8

        const val STATUS_TRYING = 0
        const val STATUS_RINGING = 1
        const val STATUS_PICK_UP = 2
        const val STATUS_CONFIRMED = 3
        const val STATUS_BUSY_HERE = 5
        const val STATUS_REJECTED = 6
        const val STATUS_CANCELED = 7
        const val STATUS_BYE = 9

        override fun createFromParcel(parcel: Parcel): ChatCall {
            // Arguments are read in the written order. The !! holds for parcels from
            // writeToParcel, since channel_key is non-null.
            return ChatCall(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<ChatCall?> {
            return arrayOfNulls(size)
        }
    }

}
