/*
 * Describes one chat call (ids, media kind, channel key and status) as a Parcelable record, with
 * checks on media and status and integer codes for call operations and statuses; writing and
 * reading walk the six fields in one fixed order.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ChatCall(
    var id: Long = 0,
    var chat_id: Long = 0,
    var from: Long = 0,
    var media: Int = 0,
    var channel_key: String = "",
    var status: Int = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(chat_id)
        parcel.writeLong(from)
        parcel.writeInt(media)
        parcel.writeString(channel_key)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Media 0 counts as voice; any other media value returns false.
     */
    fun isVoiceCall(): Boolean {
        return media == 0
    }

    /**
     * True only for statuses 5, 6, 7 and 9; trying, ringing, pick-up and confirmed (0 to 3) do not
     * count as ended.
     */
    fun isEnd(): Boolean {
        return status == STATUS_CANCELED
                || status == STATUS_REJECTED
                || status == STATUS_BUSY_HERE
                || status == STATUS_BYE
    }

    companion object {
        const val OPT_INVITE = 0
        const val OPT_RING = 1
        const val OPT_BUSY = 2
        const val OPT_PICK_UP = 3
        const val OPT_CONFIRMED = 4
        const val OPT_CANCEL = 5
        const val OPT_UPDATE = 6
        const val OPT_REJECT = 7
        const val OPT_BYE = 8

        /**
         * Status codes are numbered apart from the OPT codes, so OPT_BUSY (2) and STATUS_BUSY_HERE
         * (5) differ, and 4 and 8 have no status constant.
         */
        const val STATUS_TRYING = 0
        const val STATUS_RINGING = 1
        const val STATUS_PICK_UP = 2
        const val STATUS_CONFIRMED = 3
        const val STATUS_BUSY_HERE = 5
        const val STATUS_REJECTED = 6
        const val STATUS_CANCELED = 7
        const val STATUS_BYE = 9


        @JvmField
        val CREATOR = object : Parcelable.Creator<ChatCall> {
            override fun createFromParcel(source: Parcel): ChatCall {
                // A null channel key read back becomes an empty string.
                return ChatCall(
                    source.readLong(),
                    source.readLong(),
                    source.readLong(),
                    source.readInt(),
                    source.readString() ?: "",
                    source.readInt()
                )
            }

            override fun newArray(size: Int): Array<ChatCall?> {
                return arrayOfNulls(size)
            }
        }
    }
}
