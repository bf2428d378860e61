/*
 * Parcels room settings, including a nested SkillData written inline, in the order id, title,
 * skill, cover_url, vip_price, is_private, speak_scope, password. createFromParcel reads the same
 * sequence and asserts the three strings non-null with !!, so a null read there throws a
 * NullPointerException.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RoomSetting(
        var id: Long,
        var title: String,
        var skill: SkillData,
        var cover_url: String,
        var vip_price: Long,
        var is_private: Boolean,
        var speak_scope: Int,
        var password: String
):Parcelable{

    companion object CREATOR : Parcelable.Creator<RoomSetting> {
        override fun createFromParcel(parcel: Parcel): RoomSetting {
            return RoomSetting(parcel.readLong(), parcel.readString()!!,
                    SkillData.CREATOR.createFromParcel(parcel) as SkillData, parcel.readString()!!, parcel.readLong(),
                    parcel.readInt() != 0, parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RoomSetting?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
         parcel.writeLong(id)
        parcel.writeString(title)
        // The skill's fields sit between title and cover_url, so SkillData.CREATOR must consume
        // exactly what this call writes.
        skill.writeToParcel(parcel,0)
        parcel.writeString(cover_url)
        parcel.writeLong(vip_price)
        // The flag is stored as an int, 1 for true and 0 for false. createFromParcel treats any
        // non-zero value as true.
        parcel.writeInt(if(is_private) 1 else 0)
        parcel.writeInt(speak_scope)
        parcel.writeString(password)
    }
}
