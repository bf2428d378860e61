/*
 * Pairs an optional SkillData with a price, id and average star rating, passes it between
 * components as a Parcelable, and builds display strings from it. Equality and hashing use only
 * id, so two instances with the same id but a different price or skill count as equal in sets and
 * maps.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.flash.data.SkillData

@SuppressLint("ParcelCreator")
data class UserSkill(

        var skill:SkillData?,

        var price:Int,

        var id: Long,

        var avg_stars:Float

): Parcelable {
    override fun equals(other: Any?): Boolean {
        return other != null && other is UserSkill && (other === this || id == other.id)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    val skillIconUrl: String
        get() = skill?.skillIconUrl ?: ""

    val skillPriceWidthUnit: String
        get() {
            // With a skill, price 30 and unit "h" give "30币/h"; without a skill, only "30" is
            // returned.
            if (skill != null){
                val unit = skill!!.unit
                return "${price}币/$unit"
            }else{
                return price.toString()
            }
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 1/0 flag comes before the skill, which is written inline without a class name, so
        // createFromParcel checks the flag and then calls SkillData.CREATOR itself.
        if (this.skill != null) {
            dest.writeInt(1)
            this.skill?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        dest.writeInt(this.price)
        dest.writeLong(this.id)
        dest.writeFloat(this.avg_stars)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserSkill> = object : Parcelable.Creator<UserSkill> {

            override fun createFromParcel(source: Parcel): UserSkill {
                // Arguments are evaluated left to right, so the flag and skill are read before
                // price, id and avg_stars, matching the write order.
                return UserSkill(if (source.readInt() != 0) SkillData.CREATOR.createFromParcel(source) else null,
                        source.readInt(),
                        source.readLong(),
                        source.readFloat())
            }

            override fun newArray(size: Int): Array<UserSkill?> {
                return arrayOfNulls(size)
            }
        }
    }
}
