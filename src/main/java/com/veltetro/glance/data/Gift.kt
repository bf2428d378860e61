/*
 * Gift is a Parcelable gift definition with timing, display, animation and pricing fields. Its
 * identity depends only on id. The parcel reads and writes all nine fields in the same order.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Gift(var id: Long, var min_duration: Long = 500L, var max_duration: Long = 2000L, var name: String?, var icon: String?, var animation_type: Int, var animation_url: String?, var price: Int, var value: Int) : Parcelable {


    /**
     * Gifts with the same id are equal even if every other field differs, and hashCode uses id
     * too, so sets and maps treat them as one.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is Gift && (other === this || id == other.id)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents() =  0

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

    /**
     * Any positive animation_type marks a big gift, while 0 or negative values do not.
     */
    fun isBigGift() = animation_type > 0

    companion object CREATOR : Parcelable.Creator<Gift> {
        override fun createFromParcel(parcel: Parcel): Gift {
            // All values come from the parcel, so the 500 and 2000 defaults apply only when
            // constructing in code.
            return Gift(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readString
            (), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Gift?> {
            return arrayOfNulls(size)
        }
    }

}
