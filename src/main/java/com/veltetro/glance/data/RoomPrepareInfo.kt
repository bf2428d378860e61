/*
 * Carries a skill list, the VIP price choices and a price cap between Android components by
 * flattening them into a Parcel. writeToParcel writes each list as a count followed by its items,
 * then the cap. The nested Creator reads that same sequence back in the same order, so the two
 * methods must change together.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.flash.data.SkillData

@SuppressLint("ParcelCreator")
data class RoomPrepareInfo(
    var my_skills: MutableList<SkillData>,
    var vip_price_options: MutableList<Int>,
    var max_vip_price: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells createFromParcel how many SkillData records follow; an empty list
        // writes only 0 and no items.
        parcel.writeInt(my_skills.size)
        my_skills.forEach {
            // Relies on SkillData's CREATOR reading exactly what this call writes, or every later
            // read in the parcel is shifted.
            it.writeToParcel(parcel, 0)
        }

        // For options [10, 20] this writes the Ints 2, 10, 20.
        parcel.writeInt(vip_price_options.size)
        vip_price_options.forEach {
            parcel.writeInt(it)
        }

        parcel.writeInt(max_vip_price)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomPrepareInfo> = Creator()
    }

    class Creator : Parcelable.Creator<RoomPrepareInfo> {
        override fun newArray(size: Int): Array<RoomPrepareInfo?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): RoomPrepareInfo {

            var list = mutableListOf<SkillData>()
            var msize = parcel.readInt()
            // Reads exactly the count written before the items, so an empty list comes back as an
            // empty list.
            while (msize != 0) {
                list.add(SkillData.CREATOR.createFromParcel(parcel))
                msize--
            }

            var price_options = mutableListOf<Int>()
            var price_options_size = parcel.readInt()
            while (price_options_size != 0) {
                price_options.add(parcel.readInt())
                price_options_size--
            }

            val max_vip_price = parcel.readInt()

            return RoomPrepareInfo(list, price_options, max_vip_price)
        }
    }
}
