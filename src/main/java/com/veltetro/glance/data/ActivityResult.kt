/*
 * Serializes a result record to an Android Parcel as two longs, a string, two counted lists of
 * MeetUser and a final int, and rebuilds it through CREATOR. Each read mirrors a write, field by
 * field, so swapping any two steps on either side shifts every later value.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ActivityResult(
    var duration: Long,
    var guest_count: Long,
    var choice_pair: String,
    var most_popular_boys: ArrayList<MeetUser>,
    var most_popular_girls: ArrayList<MeetUser>,
    var most_popular_max_show_count: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(duration)
        parcel.writeLong(guest_count)
        parcel.writeString(choice_pair)

        // Each list is prefixed with its size so the reader knows where the boys end and the girls
        // begin.
        parcel.writeInt(most_popular_boys.size)
        most_popular_boys.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(most_popular_girls.size)
        most_popular_girls.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(most_popular_max_show_count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResult> = object : Parcelable.Creator<ActivityResult> {
            override fun createFromParcel(parcel: Parcel): ActivityResult {
                val duration = parcel.readLong()
                val guestCount = parcel.readLong()
                // choice_pair is non-null when written, so the !! only throws on a parcel that
                // writeToParcel did not produce.
                val choicePair = parcel.readString()!!

                val boys = mutableListOf<MeetUser>().apply {
                    for (i in 0 until parcel.readInt()) {
                        add(MeetUser.CREATOR.createFromParcel(parcel))
                    }
                }
                val girls = mutableListOf<MeetUser>().apply {
                    for (i in 0 until parcel.readInt()) {
                        add(MeetUser.CREATOR.createFromParcel(parcel))
                    }
                }
                // This int is read after both lists because it was the last value written.
                val showCount = parcel.readInt()
                return ActivityResult(
                    duration,
                    guestCount,
                    choicePair,
                    ArrayList(boys),
                    ArrayList(girls),
                    showCount
                )
            }

            override fun newArray(size: Int): Array<ActivityResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
