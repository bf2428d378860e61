/*
 * Carries three timestamps as a Parcelable and derives the remaining span from them; the write and
 * read sides both use the order current_time, start_time, end_time.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RoomStatusTime(var current_time: Long,
                          var start_time: Long,
                          var end_time: Long):Parcelable{

    val duration: Long
        get() {
            // Before the start the full span end_time minus start_time counts, from the start
            // onward only what is left after current_time: current 50, start 100, end 160 gives
            // 60, while current 120 gives 40.
            return if(current_time<start_time){
                end_time - start_time
            }else{
                end_time - current_time
            }
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel?.apply {
            writeLong(current_time)
            writeLong(start_time)
            writeLong(end_time)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomStatusTime> = Creator()
    }

    class Creator : Parcelable.Creator<RoomStatusTime> {
        override fun newArray(size: Int): Array<RoomStatusTime?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): RoomStatusTime {
            return RoomStatusTime(source.readLong(),
                    source.readLong(),
                    source.readLong())
        }

    }
}
