/*
 * Describes one seat price option and turns it into display text from string resources, with type
 * telling an edit entry apart from a plain one. toString returns priceDesc2, so code that prints
 * the object shows that text.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.base.BaseApplication
import com.veltetro.glance.R

/**
 * 座位价格配置
 */
@SuppressLint("ParcelCreator")
data class SeatPriceData(var price: String, var type: Int = 0): Parcelable {

    val priceDesc: String
        get() {
            return BaseApplication.getInstance().getString(R.string.vip_seat_price_1,price)
        }

    val priceDesc2: String
        get() {
            // Only the exact string "0" counts as free; "0.0" or "00" still go through
            // vip_seat_price_2.
            return if("0"==price){
                "免费"
            }else{
                BaseApplication.getInstance().getString(R.string.vip_seat_price_2,price)
            }
        }

    val isEditItem: Boolean
        get() {
            // 0 执行 1编辑
            return type != 0
        }

    override fun toString(): String {
        return priceDesc2
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(price)
            writeInt(type)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeatPriceData> = Creator()
    }

    class Creator : Parcelable.Creator<SeatPriceData> {
        override fun newArray(size: Int): Array<SeatPriceData?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): SeatPriceData {
            // A null string read back becomes an empty price.
            return SeatPriceData(source.readString() ?: "",source.readInt())
        }

    }

}
