/*
 * Order record with buyer, skill, time, income and count fields plus a countdown in seconds,
 * carried between components as a Parcelable. Every field has a default, so OrderPlace() builds an
 * order with zero numbers and empty strings. equals and hashCode cover all eight fields.
 * writeToParcel and the Creator walk those fields in the same fixed order.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class OrderPlace(
    var orderId: Long = 0,
    var buyerHead: String = "",
    var buyerName: String = "",
    var skillName: String = "",
    var time: String = "",
    var estimateIncome: String = "",
    var count: Int = 0,
    var countdownTimerInSeconds: Int = 0
) : Parcelable {

    /**
     * Builds a one-line summary by plain concatenation: skillName "A", time "10:00" and count 2
     * give "A 时间:10:00 | 数量x2单".
     */
    fun getDesc(): String {
        return skillName + " 时间:" + time + " | 数量x" + count + "单"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is OrderPlace) {
            return orderId == other.orderId &&
                    buyerHead == other.buyerHead &&
                    buyerName == other.buyerName &&
                    skillName == other.skillName &&
                    time == other.time &&
                    estimateIncome == other.estimateIncome &&
                    count == other.count &&
                    countdownTimerInSeconds == other.countdownTimerInSeconds
        }
        return false
    }

    /**
     * Uses the standard 31-multiplier combination over the same fields that equals compares, so
     * equal orders hash alike; the Int fields are added directly.
     */
    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + buyerHead.hashCode()
        result = 31 * result + buyerName.hashCode()
        result = 31 * result + skillName.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + estimateIncome.hashCode()
        result = 31 * result + count
        result = 31 * result + countdownTimerInSeconds
        return result
    }

    /**
     * This field order is the read order in createFromParcel. Adding or reordering a field on one
     * side only shifts every later read on the other.
     */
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

    class Creator : Parcelable.Creator<OrderPlace> {
        override fun createFromParcel(parcel: Parcel): OrderPlace {
            val orderId = parcel.readLong()
            // The non-null assertions rely on writeToParcel having written non-null Strings, which
            // the non-nullable property types ensure. A parcel holding a null string at these
            // positions throws here.
            val buyerHead = parcel.readString()!!
            val buyerName = parcel.readString()!!
            val skillName = parcel.readString()!!
            val time = parcel.readString()!!
            val estimateIncome = parcel.readString()!!
            val count = parcel.readInt()
            val countdownTimerInSeconds = parcel.readInt()
            return OrderPlace(
                orderId = orderId,
                buyerHead = buyerHead,
                buyerName = buyerName,
                skillName = skillName,
                time = time,
                estimateIncome = estimateIncome,
                count = count,
                countdownTimerInSeconds = countdownTimerInSeconds
            )
        }

        override fun newArray(size: Int): Array<OrderPlace?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderPlace> = Creator()
    }
}
