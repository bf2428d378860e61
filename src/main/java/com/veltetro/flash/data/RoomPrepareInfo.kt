/*
 * Parcels a list of SkillData, a list of integer VIP price options and a max VIP price. Each list
 * is written as its size followed by its elements. createFromParcel reads the size first and then
 * exactly that many items, so writer and reader must keep this layout.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

@SuppressLint("ParcelCreator")
data class RoomPrepareInfo(
        var my_skills: List<SkillData>,
        var vip_price_options: List<Int>,
        var max_vip_price: Int
):Parcelable{

    companion object CREATOR : Parcelable.Creator<RoomPrepareInfo> {
        override fun createFromParcel(parcel: Parcel): RoomPrepareInfo {
            var skillCount = parcel.readInt()
            val skills = ArrayList<SkillData>(skillCount)
            // The loop counts down from the stored size. With a size of 0 it is skipped and an
            // empty list results; otherwise each SkillData reads its own fields from the parcel in
            // turn.
            while (skillCount != 0) {
                skills.add(SkillData.CREATOR.createFromParcel(parcel) as SkillData)
                skillCount--
            }
            var optionCount = parcel.readInt()
            val options = ArrayList<Int>(optionCount)
            while (optionCount != 0) {
                options.add(parcel.readInt())
                optionCount--
            }
            val maxVipPrice = parcel.readInt()
            return RoomPrepareInfo(skills, options, maxVipPrice)
        }

        override fun newArray(size: Int): Array<RoomPrepareInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells the reader how many entries follow. For example, two skills write
        // 2 and then both skills' fields one after the other.
        parcel.writeInt(my_skills.size)
        for (item in my_skills) {
            item.writeToParcel(parcel,0)
        }
        // The second size prefix comes only after every skill is written, so the reader finds it
        // once the skill loop has finished.
        parcel.writeInt(vip_price_options.size)
        for(o in vip_price_options){
            parcel.writeInt(o)
        }
        parcel.writeInt(max_vip_price)
    }
}
