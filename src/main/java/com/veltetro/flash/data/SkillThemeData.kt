/*
 * Carries a skill theme's id, name and icon path as a Parcelable that SkillData nests inside its
 * own parcel.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class SkillThemeData(val id: Long, val name: String, val icon_path: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(icon_path)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<SkillThemeData> {
            override fun createFromParcel(parcel: Parcel): SkillThemeData {
                // Reads id, name and icon_path in the order writeToParcel writes them; both
                // strings are asserted non-null, matching the non-null constructor fields.
                return SkillThemeData(parcel.readLong(), parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SkillThemeData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
