/*
 * Represents one coin charge option and turns it into display strings and Parcel data. The getters
 * pick a string resource by type and format amounts through PaddedNumber, while writeToParcel and
 * createFromParcel share a layout where each nullable float is preceded by a presence flag.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.base.BaseApplication
import com.veltetro.flash.R
import app.util.PaddedNumber

@SuppressLint("ParcelCreator")
data class CoinChargeData(
    var id: Int,
    val name: String?,
    var value: Float,
    var price: Float?,
    var extra_value: Float?,
    var tip: String?,
    var type: Int = 0
) : Parcelable {
    /**
     * Prefixes the yuan sign to the formatted price.
     */
    fun getChargePrice(): String {
        return "￥" + PaddedNumber.formatFloatCoin(price)
    }

    /**
     * Types 1 and 2 select their own titles; any other type, including the default 0, falls back
     * to the generic charge title.
     */
    fun getChargeTitle(): String {
        return when (type) {
            1 -> BaseApplication.getApp().getString(R.string.charge_kuaishan)
            2 -> BaseApplication.getApp().getString(R.string.charge_shanzuan)
            else -> BaseApplication.getApp().getString(R.string.charge)
        }
    }

    /**
     * For types 1 and 2 the formatted value fills a resource template; otherwise the raw float
     * text is returned, e.g. 100f gives "100.0".
     */
    fun getChargeValue(): String {
        return when (type) {
            1 -> BaseApplication.getApp().getString(
                R.string.xxx_kuaishan_coin,
                PaddedNumber.formatFloatCoin(value)
            )
            2 -> BaseApplication.getApp().getString(
                R.string.xxx_shanzuan_coin,
                PaddedNumber.formatFloatCoin(value)
            )
            else -> value.toString()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeFloat(value)
        // A flag of 1 comes before a present price and a lone 0 marks null, so the reader knows
        // whether a float follows.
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

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoinChargeData> {
        override fun createFromParcel(parcel: Parcel): CoinChargeData {
            // Each flag is read before its float; with price null the parcel holds only 0, so the
            // next int read is already extra_value's flag.
            return CoinChargeData(
                parcel.readInt(), parcel.readString(), parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CoinChargeData?> {
            return arrayOfNulls(size)
        }
    }
}
