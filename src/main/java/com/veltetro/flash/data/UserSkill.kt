/*
 * Ties a user's price, id and average star rating to an optional SkillData and parcels it, nesting
 * the skill's own parcel behind a 1/0 flag. Equality and hashCode go by id, as in SkillData. The
 * icon URL and price label are derived from the nested skill when one is present.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class UserSkill(var skill: SkillData?, var price: Int, var id: Long, var avg_stars: Float) : Parcelable {




    /**
     * True for the same instance or a matching id; all other fields, including skill, are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null) {
            if (other is UserSkill) {
                return super.equals(other) || id == other.id
            }
        }
        return false
    }

    val skillIconUrl: String
        get() =
            skill?.skillIconUrl ?: ""

    /**
     * With a skill, price 30 and unit "h" give "30币/h"; without one, the result is just "30".
     */
    val skillPriceWidthUnit: String
        get() = if (skill != null) price.toString() + "币" + "/" + skill!!.unit else price.toString()

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (skill != null) {
            parcel.writeInt(1)
            skill!!.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)

        parcel.writeInt(price)
        parcel.writeLong(id)
        parcel.writeFloat(avg_stars)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSkill> = object : Parcelable.Creator<UserSkill> {

            override fun createFromParcel(parcel: Parcel): UserSkill {
                // The flag is read first, then SkillData's CREATOR consumes its own fields,
                // including its theme flag, before price, id and avg_stars are read.
                return UserSkill(
                        if (parcel.readInt() != 0)
                            SkillData.CREATOR.createFromParcel(parcel)
                        else
                            null,
                        parcel.readInt(),
                        parcel.readLong(),
                        parcel.readFloat())
            }

            override fun newArray(size: Int): Array<UserSkill?> {
                return arrayOfNulls(size)
            }
        }
    }

}
