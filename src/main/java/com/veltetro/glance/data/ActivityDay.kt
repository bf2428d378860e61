/*
 * Packs a day's status code and its ActivityData entries into an Android Parcel as status, then
 * element count, then each entry through its own writeToParcel; CREATOR reads them back in exactly
 * that order, because a Parcel carries no field names.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ActivityDay(
    var status: Int,
    var activities: List<ActivityData>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeInt(activities.size)
        activities.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityDay> = object : Parcelable.Creator<ActivityDay> {
            override fun createFromParcel(parcel: Parcel): ActivityDay {
                val status = parcel.readInt()
                val activities = mutableListOf<ActivityData>().apply {
                    // The count is read once, when the range is built and before any entry, so a
                    // stored 3 drives three createFromParcel calls.
                    for (i in 0 until parcel.readInt()) {
                        add(ActivityData.CREATOR.createFromParcel(parcel))
                    }
                }
                return ActivityDay(status, ArrayList(activities))
            }

            override fun newArray(size: Int): Array<ActivityDay?> {
                return arrayOfNulls(size)
            }
        }
    }
}
