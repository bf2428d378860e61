/*
 * Status-change event for an order, naming the order, the seller and buyer uids and an integer
 * status, carried between components as a Parcelable. equals and hashCode use all four fields. The
 * Creator reads the three Longs and the Int in the exact order writeToParcel writes them.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class OrderStatusChange(var order_id: Long, var seller_uid: Long, var buyer_uid: Long, var status: Int) : Parcelable {

    /**
     * Zero declares that the parcelled contents hold no file descriptors.
     */
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is OrderStatusChange) {
            return this.order_id == other.order_id &&
                    this.seller_uid == other.seller_uid &&
                    this.buyer_uid == other.buyer_uid &&
                    this.status == other.status
        }
        return false
    }

    override fun hashCode(): Int {
        var result = order_id.hashCode()
        result = 31 * result + seller_uid.hashCode()
        result = 31 * result + buyer_uid.hashCode()
        result = 31 * result + status
        return result
    }

    /**
     * Writes three longs and then one int. Any change here needs the same change in
     * createFromParcel, since Parcel reads are positional and carry no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(order_id)
        parcel.writeLong(seller_uid)
        parcel.writeLong(buyer_uid)
        parcel.writeInt(status)
    }

    class Creator : Parcelable.Creator<OrderStatusChange> {
        override fun createFromParcel(parcel: Parcel): OrderStatusChange {
            val order_id = parcel.readLong()
            val seller_uid = parcel.readLong()
            val buyer_uid = parcel.readLong()
            val status = parcel.readInt()

            return OrderStatusChange(
                order_id = order_id,
                seller_uid = seller_uid,
                buyer_uid = buyer_uid,
                status = status
            )
        }

        override fun newArray(size: Int): Array<OrderStatusChange?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderStatusChange> = Creator()
    }
}
