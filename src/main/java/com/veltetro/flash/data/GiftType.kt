/*
 * Gift category whose gift list is split into pages of eight for display, carried between
 * components as a Parcelable. getPageCount and getPageData share that page size, so getPageData
 * expects an index in 0 until getPageCount(). Parcelling writes id, name, a 1/0 presence flag for
 * gifts, then the count and each Gift's fields inline, not as tagged Parcelables. The Creator
 * therefore reads them back in that order straight through Gift.CREATOR.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class GiftType(var id: Long, var name: String?, var gifts: List<Gift>? = null) : Parcelable {
    /**
     * Ceiling division by eight: 17 gifts give 17/8 = 2, plus one for the remainder, so 3 pages.
     * 16 gifts give exactly 2, and a null list gives 0.
     */
    fun getPageCount(): Int {
        return (gifts?.let {
            if (it.size % 8 == 0) {
                it.size / 8
            } else {
                it.size / 8 + 1
            }
        } ?: 0)
    }

    /**
     * Returns a subList view, not a copy. With 17 gifts, idx 2 fails the 17 > 24 test and yields
     * subList(16, 17), the single last gift. A negative idx, or one whose start is past the end,
     * makes subList throw; null gifts give an empty list.
     */
    fun getPageData(idx: Int): List<Gift> {
        gifts?.let {
            if (it.size > (idx + 1) * 8) {
                return it.subList(idx * 8, (idx + 1) * 8)
            } else {
                return it.subList(idx * 8, it.size)
            }
        }
        return mutableListOf()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is GiftType) {
            return id == other.id &&
                    name == other.name &&
                    gifts == other.gifts
        }
        return false
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + gifts.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        if (gifts != null) {
            parcel.writeInt(1)
            parcel.writeInt(gifts!!.size)
            for (gift in gifts!!) {
                gift.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<GiftType> {
        override fun createFromParcel(parcel: Parcel): GiftType {
            val id = parcel.readLong()
            val name = parcel.readString()
            var gifts: ArrayList<Gift>? = null
            // The flag keeps null (0) apart from empty (1 with a count of 0), so a null list
            // survives the round trip as null.
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                gifts = ArrayList(count)
                for (i in 0 until count) {
                    gifts.add(Gift.CREATOR.createFromParcel(parcel))
                }
            }
            return GiftType(
                id = id,
                name = name,
                gifts = gifts
            )
        }

        override fun newArray(size: Int): Array<GiftType?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftType> = Creator()
    }
}
