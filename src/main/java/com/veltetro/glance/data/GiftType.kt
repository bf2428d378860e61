/*
 * Parcelable gift category whose optional gift list is shown in pages of eight. getPageCount and
 * getPageData use the same page size, so a caller can loop page from 0 up to the count and get
 * every gift once. writeToParcel writes id, name, a presence flag, the list size and then each
 * gift in turn, and CREATOR reads them back in exactly that order, so both sides must change
 * together.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * 礼物的分类
 */
@SuppressLint("ParcelCreator")
data class GiftType(
    var id: Long,
    var name: String?,
    var gifts: MutableList<Gift>? = null
) : Parcelable {
    // Each page holds 8 gifts
    fun getPageCount(): Int {
        // Rounds up: 17 gifts give 17 / 8 = 2 full pages plus 1 for the remainder, so 3 pages. A
        // null list gives 0 pages.
        if (gifts != null) {
            val count = gifts!!.size / 8
            val off = if (gifts!!.size % 8 != 0) 1 else 0
            return count + off
        }
        return 0
    }

    fun getPageData(page: Int): MutableList<Gift> {
        if (gifts != null) {
            // For 17 gifts, page 1 gives indices 8 to 16 and page 2 gives 16 to 17. subList
            // returns a view backed by gifts, not a copy. page must be in 0 until getPageCount(),
            // or subList throws.
            if (gifts!!.size > (page + 1) * 8) {
                return gifts!!.subList(page * 8, (page + 1) * 8)
            }
            return gifts!!.subList(page * 8, gifts!!.size)
        }
        return ArrayList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        if (gifts != null) {
            // The flag tells a null list apart from an empty one, so the reader restores null as
            // null.
            dest.writeInt(1)
            dest.writeInt(gifts!!.size)
            for (gift in gifts!!) gift.writeToParcel(dest, 0)
        } else dest.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftType> = object : Parcelable.Creator<GiftType> {
            override fun createFromParcel(`in`: Parcel): GiftType {
                val sid = `in`.readLong()
                val sname = `in`.readString()
                var sgifts: MutableList<Gift>? = null
                val size: Int
                if (`in`.readInt() != 0) {
                    size = `in`.readInt()
                    sgifts = ArrayList(size)
                    var i = size;
                    // Counts down from size, so exactly size Gift records are read, in the order
                    // they were written.
                    while (i != 0) { sgifts.add(Gift.CREATOR.createFromParcel(`in`)); i--; }
                }
                return GiftType(sid, sname, sgifts)
            }

            override fun newArray(size: Int): Array<GiftType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
