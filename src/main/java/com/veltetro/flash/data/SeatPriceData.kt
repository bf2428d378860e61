/*
 * Describes one seat price option, which is either a displayed price or an edit entry picked by
 * type. It turns the price into localized labels through the application's string resources and
 * parcels both fields.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.base.BaseApplication
import com.veltetro.flash.R

@SuppressLint("ParcelCreator")
data class SeatPriceData(
    var price:String,     //座位价格  免费：“0”
    var type:Int = 0      //0：显示价格，非0：编辑项
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only price and type are written, and they are read back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(price)
            writeInt(type)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeatPriceData> = object : Parcelable.Creator<SeatPriceData> {
            override fun createFromParcel(`in`: Parcel): SeatPriceData {
                return `in`.let {
                    SeatPriceData(it.readString(),it.readInt())
                }
            }

            override fun newArray(size: Int): Array<SeatPriceData?> {
                return arrayOfNulls(size)
            }
        }
    }

    //位置价
    fun getPriceDesc(): String{
        // The raw price string fills the vip_seat_price_1 resource format.
        return BaseApplication.getApp().getString(R.string.vip_seat_price_1,price)
    }

    //位置价 免费
    fun getPriceDesc2(): String{
        // Only the exact string "0" counts as free, so "0.0" or "00" still goes through the
        // vip_seat_price_2 format.
        return if ("0".equals(price)) "免费" else BaseApplication.getApp().getString(R.string.vip_seat_price_2,price)
    }

    override fun toString(): String {
        // Printing the object shows the price label instead of the data-class field dump.
        return getPriceDesc2()
    }

    /**
     * Any nonzero type marks an edit item, and 0 marks a price shown as-is.
     */
    fun isEditItem(): Boolean{
        return type != 0
    }
}
