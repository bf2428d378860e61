/*
 * Holds a pending order's display data: buyer, skill, time, income, quantity and a countdown in
 * seconds. It moves through parcels as one Long, five Strings and two Ints, and CREATOR must read
 * them in exactly the order writeToParcel writes them. desc joins skill, time and count into one
 * summary line.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class OrderPlace(var orderId: Long = 0, var buyerHead: String = "", var buyerName: String = "",
                      var skillName: String = "", var time: String = "", var estimateIncome: String = "",
                      var count: Int = 0, var countdownTimerInSeconds: Int = 0): Parcelable {

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orderId)

        parcel.writeString(buyerHead)

        parcel.writeString(buyerName)

        parcel.writeString(skillName)

        parcel.writeString(time)

        parcel.writeString(estimateIncome)

        parcel.writeInt(count)

        parcel.writeInt(countdownTimerInSeconds)

    }
    /**
     * Built fresh on each read; with skillName "Sing", time "10:00" and count 2 it yields "Sing
     * 时间:10:00 | 数量x2单".
     */
    val desc: String
    get() {
        return "$skillName 时间:$time | 数量x${count}单"
    }
    companion object CREATOR : Parcelable.Creator<OrderPlace> {
        override fun createFromParcel(parcel: Parcel): OrderPlace {

            // Each string is asserted non-null, so a parcel written with a null string field
            // throws here instead of yielding an OrderPlace.
            return OrderPlace(parcel.readLong(), parcel.readString()!!, parcel.readString()!!
            ,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!
            ,parcel.readInt(),parcel.readInt())
        }
        override fun newArray(size: Int): Array<OrderPlace?> {
            return arrayOfNulls(size)
        }

    }
}
