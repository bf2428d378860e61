/*
 * CoinChargeData is a Parcelable charge option. Its getters turn the type code into localized
 * title and value text through BaseApplication resources. Nullable price and extra_value are
 * written behind an Int presence flag so the reader knows whether a Float follows.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.util.FormatUtils
import com.veltetro.base.BaseApplication
import com.veltetro.glance.R

@SuppressLint("ParcelCreator")
data class CoinChargeData(var id: Int, val name:String?, var value: Float, var price:Float?, var extra_value:
Float?, var tip:String?, var type:Int = 0) : Parcelable {

    override fun describeContents() =  0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeFloat(value)
        // Writes 1 and then the Float, or only 0. createFromParcel checks this flag before
        // reading, so both sides must stay in step.
        if (price != null) {
            parcel.writeInt(1)
            parcel.writeFloat(price!!)
        } else {
            parcel.writeInt(0)
        }
        if (extra_value != null) {
            parcel.writeInt(1)
            parcel.writeFloat(extra_value!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(tip)
        parcel.writeInt(type)
    }

    /**
     * Puts the yuan sign in front of the formatFloat result for price, which may be null.
     */
    fun getChargePrice() = "￥" + FormatUtils.helper.formatFloat(price)

    /**
     * Type 1 and type 2 get their own titles. Every other type, including the default 0, gets the
     * generic charge title.
     */
    fun getChargeTitle(): String {
        return if (type == 1) {
            BaseApplication.getInstance().getString(R.string.charge_kuaishan)
        } else if (type == 2) {
            BaseApplication.getInstance().getString(R.string.charge_shanzuan)
        } else {
            BaseApplication.getInstance().getString(R.string.charge)
        }
    }

    /**
     * Types 1 and 2 put the formatted value into a coin-name template, so for example type 2 with
     * value 60f uses the xxx_shanzuan_coin string.
     */
    fun getChargeValue(): String {
        return if (type == 1) {
            BaseApplication.getInstance().getString(R.string.xxx_kuaishan_coin, FormatUtils.helper.formatFloat
            (value))
        } else if (type == 2) {
            BaseApplication.getInstance().getString(R.string.xxx_shanzuan_coin, FormatUtils
                    .helper.formatFloat(value))
        } else {
            // This uses the raw Float text without formatFloat, so 60f shows as "60.0".
            value.toString()
        }
    }

    companion object CREATOR : Parcelable.Creator<CoinChargeData> {
        override fun createFromParcel(parcel: Parcel): CoinChargeData {
            // Kotlin evaluates arguments left to right, so each flag readInt runs right before its
            // optional readFloat, which matches the write order.
            return CoinChargeData(parcel.readInt(), parcel.readString(), parcel.readFloat(),
                    if (parcel.readInt() != 0) parcel.readFloat() else null, if (parcel.readInt() != 0) parcel.readFloat() else null,
                    parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<CoinChargeData?> {
            return arrayOfNulls(size)
        }
    }
}
