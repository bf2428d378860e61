/*
 * Holds an application id with its estimated end time in epoch milliseconds, and derives the time
 * still remaining from the device clock, either as a minutes:seconds string or as whole seconds. A
 * non-positive end time gives an empty string or -1, and an end time already passed clamps to
 * zero.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcelable

import app.util.TimeFormat
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class RoomChatAlert(

    var apply_id: Long,
    var estimated_end_time: Long

) : Parcelable {

    val remainTimeInMin: String
        get() {
            if (estimated_end_time <= 0) return ""
            var sec = (estimated_end_time - System.currentTimeMillis()) / 1000
            if (sec < 0) {
                sec = 0
            }

            val min = sec / 60
            val secDouble = sec % 60

            return TimeFormat.paddedNumber.pad(min) + ":" + TimeFormat.paddedNumber.pad(secDouble)
        }

    val remainTimeInSec: Int
        get() {
            if (estimated_end_time <= 0) return -1
            var sec = ((estimated_end_time - System.currentTimeMillis()) / 1000).toInt()
            if (sec < 0) {
                sec = 0
            }
            return sec
        }
}
