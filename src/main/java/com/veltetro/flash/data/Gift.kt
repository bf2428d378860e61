/*
 * Gift record that Android components pass to each other as a Parcelable. writeToParcel flattens
 * the nine fields in declaration order, and the nested Creator reads them back in that same order,
 * so the two lists must change together. Identity is the id alone: two gifts with the same id but
 * different names or prices compare equal and hash alike.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * 礼物
 *
 */
@SuppressLint("ParcelCreator")
data class Gift(
    var id: Long,
    var min_duration: Long = 500L,
    var max_duration: Long = 2000L,
    var name: String?,
    var icon: String?,
    var animation_type: Int,
    var animation_url: String?,
    var price: Int,
    var value: Int
) : Parcelable {

    /**
     * Replaces the data-class equality so that only id counts. A null or non-Gift argument returns
     * false before any field is read.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is Gift) {
            return false
        }
        return if (other === this) {
            true
        } else {
            this.id == other.id
        }
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    /**
     * Any positive animation_type marks a big gift; zero and negative values do not.
     */
    fun isBigGift(): Boolean {
        return this.animation_type > 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(min_duration)
        parcel.writeLong(max_duration)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeInt(animation_type)
        parcel.writeString(animation_url)
        parcel.writeInt(price)
        parcel.writeInt(value)
    }

    class Creator : Parcelable.Creator<Gift> {
        override fun createFromParcel(parcel: Parcel): Gift =
            Gift(
                id = parcel.readLong(),
                min_duration = parcel.readLong(),
                max_duration = parcel.readLong(),
                name = parcel.readString(),
                icon = parcel.readString(),
                animation_type = parcel.readInt(),
                animation_url = parcel.readString(),
                price = parcel.readInt(),
                value = parcel.readInt()
            )

        override fun newArray(size: Int): Array<Gift?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Gift> = Creator()
    }

}
