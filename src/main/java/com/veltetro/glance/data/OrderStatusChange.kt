/*
 * Records that an order between a seller and a buyer moved to a new integer status, packed for
 * parcels. writeToParcel sends three Longs then one Int, and CREATOR reads them back positionally
 * in that order.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class OrderStatusChange(var order_id: Long, var seller_uid: Long,var buyer_uid: Long,var status: Int): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(order_id)
        parcel.writeLong(seller_uid)
        parcel.writeLong(buyer_uid)
        parcel.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<OrderStatusChange> {
        override fun createFromParcel(parcel: Parcel): OrderStatusChange {
            // Arguments are read left to right, so the three Longs map to order_id, seller_uid and
            // buyer_uid in turn.
            return OrderStatusChange(parcel.readLong(),parcel.readLong(),parcel.readLong(),parcel.readInt())
        }
        override fun newArray(size: Int): Array<OrderStatusChange?> {
            return arrayOfNulls(size)
        }

    }
}
