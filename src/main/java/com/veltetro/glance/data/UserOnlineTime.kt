/*
 * Carries a user id, an online time value and an online flag between components as a Parcelable.
 * writeToParcel stores the fields in that order, with the boolean as int 1 or 0, and CREATOR reads
 * them back in the same order.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class UserOnlineTime(val uid: Long = 0,
                          var online_time:Long = 0,
                          var is_online:Boolean = false): Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.uid)
        dest.writeLong(this.online_time)
        dest.writeInt(if(this.is_online) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserOnlineTime> = object : Parcelable.Creator<UserOnlineTime> {

            override fun createFromParcel(source: Parcel): UserOnlineTime {

                // Kotlin evaluates arguments left to right, so the reads yield uid, then
                // online_time, then the flag, and any nonzero int counts as true.
                return UserOnlineTime(source.readLong(),
                        source.readLong(), source.readInt() != 0)
            }

            override fun newArray(size: Int): Array<UserOnlineTime?> {
                return arrayOfNulls(size)
            }
        }
    }

}
