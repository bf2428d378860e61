/*
 * Holds a priced skill with an optional theme and passes it between Android components as a
 * Parcelable. Equality and hashing rest on id alone. writeToParcel and CREATOR.createFromParcel
 * must keep the same field order, with an int flag marking whether the nested theme follows.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

@SuppressLint("ParcelCreator")
data class SkillData(var id: Long = 0, var price: Int = 0, var unit: String = "", var name: String = "",
                     var icon: String? = null, var theme: SkillThemeData? = null) : Parcelable {

    /**
     * True for the very same instance (via Any.equals) or when the ids match; hashCode uses only
     * id to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null) {
            if (other is SkillData) {
                return super.equals(other) || id == other.id
            }
        }
        return false
    }


    /**
     * Uses icon when it is non-empty; otherwise falls back to the theme's icon_path, or to an
     * empty string without a theme. For example, a null icon with a theme path of "t.png" gives
     * "t.png".
     */
    val skillIconUrl: String
        get() =
            if (!TextUtils.isEmpty(icon))
                icon ?: ""
            else
                theme?.icon_path ?: ""

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.id)
        parcel.writeInt(price)
        parcel.writeString(unit)
        parcel.writeString(name)
        parcel.writeString(icon)
        // The local copy lets the nullable var smart-cast, and the 1/0 flag tells createFromParcel
        // whether theme fields follow.
        val theme = theme
        if (theme != null) {
            parcel.writeInt(1)
            theme.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkillData> = object : Parcelable.Creator<SkillData> {

            override fun createFromParcel(parcel: Parcel): SkillData {
                // Reads in the exact write order; unit and name are asserted non-null because
                // writeToParcel writes them from non-null fields.
                return SkillData(parcel.readLong(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString(),
                        if (parcel.readInt() != 0)
                            SkillThemeData.CREATOR.createFromParcel(parcel)
                        else
                            null)
            }

            override fun newArray(size: Int): Array<SkillData?> {
                return arrayOfNulls(size)
            }
        }
    }


}
